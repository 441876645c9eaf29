package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageStatistics;

class MessageRouterActor implements MessageActor<Message>
{
    private final MessageActorRef<Message> messageSequencer;
    private final MessageActorRef<Message> messageAcknowledger;
    private final MessageActorRef<Message> messageConsumer;
    private final MessageRegistry messageRegistry;
    private final MessageStatistics statistics;

    /************************************************************************************************/

    MessageRouterActor(MessageRegistry registry, MessageActorRef<Message> sequencer, MessageActorRef<Message> acknowledger, MessageActorRef<Message> consumer, MessageService<?> messageService)
    {
        messageRegistry = registry;

        messageSequencer = sequencer;

        messageAcknowledger = acknowledger;

        messageConsumer = consumer;

        statistics = messageService.getConnectionStatus().getInboundMessageStatistics();
    }

    /************************************************************************************************/

    @Override
    public void receive(Message message) throws InterruptedException, QueueClosedException
    {
        statistics.record(message, messageRegistry.getMessageService());

        // ACK messages are for the registry, and so do not need to be passed on
        if (message.getHeader().isAck())
        {
            messageRegistry.acknowledged(message.getHeader().getSequenceNumber());
        }

        else if (message.getHeader().isControl())
        {
            messageAcknowledger.tell(message);

            messageConsumer.tell(message);

            // control messages hit the sequencer too, even though they are not
            // consumed, this lets the sequence number be incremented
            messageSequencer.tell(message);
        }

        else
        {
            // each message is sent to the ACK handler
            messageAcknowledger.tell(message);

            // messages are then passed on to be put in sequence
            messageSequencer.tell(message);
        }
    }
}
