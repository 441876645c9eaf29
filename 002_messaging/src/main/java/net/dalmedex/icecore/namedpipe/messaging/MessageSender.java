/*
 * Turns outgoing calls into numbered messages and hands them to a MessageSenderQueue, which does
 * the writing. Each data message is registered with the MessageRegistry before it is queued, while
 * ACK replies and resends skip registration. The enqueueing methods are synchronized on the
 * sender, so taking a sequence number and queuing the message happen as one step per call across
 * threads. start and close are passed straight to the queue.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicLong;

import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;
import net.dalmedex.icecore.namedpipe.messaging.message.Header;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.Payload;
import net.dalmedex.icecore.namedpipe.messaging.message.io.AckOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.io.DataOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.io.OutboundMessage;

public class MessageSender implements Closeable
{
  /**
   * Outbound numbers start at 0, the same value a receiving MessageSequenceActor first expects;
   * the first send gets 0, the next 1, and so on.
   */
  private final AtomicLong sequenceNumber = new AtomicLong();

  private final MessageSenderQueue queue;

  private MessageRegistry messageRegistry;

  public MessageSender(MessageService<?> messageService, MessageRegistry registry, ConnectionManager<?> connectionManager, long idleTimeout)
  {
    queue = new MessageSenderQueue(messageService, registry, connectionManager, idleTimeout);

    messageRegistry = messageService.getMessageRegistry();
  }

  /************************************************************************************************/

  public synchronized void send(Proxy<? extends Messageable> proxy, Operation operation, MessageData data, Metadata metadata)
      throws MessageException
  {
    send(proxy, operation, data, metadata, MessageFrameFlag.API);
  }

  /************************************************************************************************/

  public synchronized void send(Proxy<? extends Messageable> proxy, Operation operation, MessageData data,
      Metadata metadata, MessageFrameFlag frameType) throws MessageException
  {
    Header header = new Header(proxy.getId(), sequenceNumber.getAndIncrement(), frameType);

    Payload payload = new Payload(proxy.getMessageableType(), data, operation, metadata);

    Message message = new Message(header, payload);

    DataOutboundMessage outbound = new DataOutboundMessage(message, proxy);

    // Registration must come first because MessageRegistry.acknowledged throws
    // IllegalStateException for an unknown number, and an ACK could otherwise arrive before its
    // entry exists. A duplicate number makes register throw IllegalArgumentException, so that
    // message is never queued, though its number is already used up.
    messageRegistry.register(outbound);

    doEnqueue(outbound);
  }

  /************************************************************************************************/

  public synchronized void acknowledge(Message messageToAck) throws MessageException
  {
    // The ACK reuses the received message's proxy id and sequence number and has a null payload; a
    // receiving MessageRouterActor passes that number to MessageRegistry.acknowledged.
    Header header = new Header(messageToAck.getHeader().getProxyId(), messageToAck.getHeader().getSequenceNumber(),
        MessageFrameFlag.ACK);

    Message message = new Message(header, null);

    doEnqueue(new AckOutboundMessage(message));
  }

  /************************************************************************************************/

  public synchronized void resend(DataOutboundMessage outbound) throws MessageException
  {
    // No re-registration here: the message is still in the registry, and registering it again
    // would throw on the duplicate number.
    doEnqueue(outbound);
  }

  /************************************************************************************************/

  private void doEnqueue(OutboundMessage message) throws MessageException
  {
    try
    {
      queue.tell(message);
    }
    catch (QueueClosedException e)
    {
      throw new MessageException(e);
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag before wrapping, so callers further up can still see the
      // interruption.
      Thread.currentThread().interrupt();

      throw new MessageException(e);
    }
  }

  /************************************************************************************************/

  public void start()
  {
    queue.start();
  }

  /************************************************************************************************/

  @Override
  public void close()
  {
    queue.close();
  }
}
