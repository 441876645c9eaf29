/*
 * Builds the inbound pipeline behind the unmarshaller: a consumer, a sequencer that forwards
 * in-order messages to that consumer, and an acknowledger, all sharing one
 * InboundMessagePrioritiser. Its actor sends ACKs to the registry. Control messages go to all
 * three queues, and other messages go to the acknowledger and sequencer. start and close run under
 * the internal lock, with the downstream queues started before the router and closed after it.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.concurrent.ArrayBlockingQueue;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;

class MessageRouter extends ActorMessagingQueue<Message>
{
  private final AbstractMessagingQueue<Message> messageSequencer;
  private final AbstractMessagingQueue<Message> messageAcknowledger;
  private final AbstractMessagingQueue<Message> messageConsumer;

  /************************************************************************************************/

  MessageRouter(MessageService<?> messageService, MessageServiceCommandFactory commandFactory, MessageCreatableFactory factory)
  {
    // Capacity is fixed at 1000 entries, unlike the unbounded queue the unmarshaller uses.
    super(messageService, "ICEmessaging Router", new ArrayBlockingQueue<Message>(1000));

    InboundMessagePrioritiser pri = new InboundMessagePrioritiser();

    messageConsumer = new MessageConsumer(messageService, commandFactory, pri, factory);

    // The consumer is created first because the sequencer needs it as its downstream target.
    messageSequencer = new MessageSequencer(messageService, pri, messageConsumer);

    messageAcknowledger = new MessageAcknowledger(messageService, pri);

    setActor(new MessageRouterActor(messageService.getMessageRegistry(), messageSequencer, messageAcknowledger, messageConsumer, messageService));
  }

  /************************************************************************************************/

  @Override
  public void start()
  {
    synchronized (getInternalLock())
    {
      messageSequencer.start();
      messageAcknowledger.start();
      messageConsumer.start();

      super.start();
    }
  }

  /************************************************************************************************/

  @Override
  public void close()
  {
    synchronized (getInternalLock())
    {
      super.close();

      messageAcknowledger.close();
      messageSequencer.close();
      messageConsumer.close();
    }
  }
}
