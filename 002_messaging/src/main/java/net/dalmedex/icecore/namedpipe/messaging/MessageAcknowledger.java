/*
 * Queue worker, built with a message comparator, that acknowledges each message it handles through
 * the service's message sender; an exception from the sender propagates out of handle to the base
 * queue.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

class MessageAcknowledger extends AbstractMessagingQueue<Message> {
    MessageAcknowledger(MessageService<?> messageService, Comparator<Message> messagePrioritiser) {
        super(messageService, "ICEmessaging Acknowledger", messagePrioritiser);
    }

    @Override
    protected void handle(Message messageToAck) throws Exception {
        getMessageService().getMessageSender().acknowledge(messageToAck);
    }
}
