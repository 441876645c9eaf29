/*
 * Bundles an inbound message with the message service it arrived on, so code creating a
 * messageable can read the payload's type and reach both. It holds no other state.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public class MessageableCreationContext
{    
    private final Message message;
    
    private final MessageService<?> messageService;

    public MessageableCreationContext(Message message, MessageService<?> messageService)
    {
        this.message = message;
        this.messageService = messageService;
    }

    /**
     * Reads the type from the payload, so a message with no payload fails here with a
     * NullPointerException.
     */
    public String getType()
    {
        return message.getPayload().getType();
    }

    public MessageService<?> getMessageService()
    {
        return messageService;
    }

    public Message getMessage()
    {
        return message;
    }
}
