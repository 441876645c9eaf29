/*
 * Runs the writer that takes outbound messages in OutboundMessagePrioritiser order and writes them
 * to the current connection, sending a ping instead when nothing arrives within the idle timeout.
 * A failed write ends the loop. If it follows a written SHUTDOWN invoke or response, the failure
 * is only logged as a warning; otherwise an IllegalStateException is raised. Statistics are
 * recorded only for messages that were written.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.exception.SendErrorAfterShutdownException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageStatistics;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.io.OutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageSenderQueue extends AbstractMessagingQueue<OutboundMessage>
{
  /************************************************************************************************/

  private final ConnectionManager<?> connectionManager;
  private final long idleTimeout;
  private final MessageStatistics statistics;

  // set to true once we send a shutdown so that any later send error only ends the sender thread
  private boolean shutdownSent;

  private final Logger LOG = LoggerFactory.getLogger(MessageSenderQueue.class);

  /************************************************************************************************/

  public MessageSenderQueue(MessageService<?> messageService, MessageRegistry registry,
      ConnectionManager<?> connectionManager, long idleTimeout)
  {
    super(messageService, "ICEmessaging Sender", new OutboundMessagePrioritiser());

    this.connectionManager = connectionManager;
    this.idleTimeout = idleTimeout;

    statistics = messageService.getConnectionStatus().getOutboundMessageStatistics();
  }

  /************************************************************************************************/

  @Override
  protected OutboundMessage dequeue(BlockingQueue<OutboundMessage> queue) throws InterruptedException
  {
    // wait for a message, or time out after idleTimeout minutes and send a ping message
    return queue.poll(idleTimeout, TimeUnit.MINUTES);
  }

  /************************************************************************************************/

  @Override
  protected void doRun() throws Exception
  {
    try
    {
      // SendErrorAfterShutdownException is caught and logged so the thread returns normally; any
      // other exception from the loop propagates out of doRun.
      super.doRun();
    }
    catch (SendErrorAfterShutdownException e)
    {
      LogUtil.logWarn(LOG, "Message send error after shutdown sent. Sender thread will exit", getMessageService());
    }
  }

  /************************************************************************************************/

  @Override
  protected void handle(OutboundMessage queued) throws Exception
  {
    // A null message means poll waited idleTimeout minutes with nothing queued, so the else branch
    // sends a ping. With idleTimeout 0, poll returns at once on an empty queue, giving a ping on
    // each empty pass.
    if (queued != null)
    {
      if (connectionManager.getConnection().write(queued) == false)
      {
        // shutdownSent is read and set only inside handle.
        if (shutdownSent)
          throw new SendErrorAfterShutdownException();
        else
          throw new IllegalStateException("Unrecoverable connection write failure: " + queued);
      }

      // Runs only after a successful write; a failed write has already thrown above.
      queued.writtenSuccessfully();

      // record statistics after successful write
      statistics.record(queued.getMessage(), getMessageService());

      // if ack, payload of message will be null
      if (!queued.getMessage().getHeader().isAck()
          && InternalMessageCreateableType.SHUTDOWN.toString()
              .equals(queued.getMessage().getPayload().getType())
          && (Operation.CMD_INVOKE.equals(queued.getMessage().getPayload().getOperation())
              || Operation.CMD_RESPONSE.equals(queued.getMessage().getPayload().getOperation())))
      {
        // Set only once the SHUTDOWN command itself has been written. The isAck test is checked
        // first because ACKs carry a null payload, and getPayload().getType() would fail on it.
        shutdownSent = true;
      }
    }
    else
      getMessageService().getCommand(PingAsyncCommandInvoker.class).doPing();
  }
}
