/*
 * Parses raw received data on an unbounded queue and hands each resulting Message to a
 * MessageRouter it owns. An API-framed CMD_INVOKE whose payload type MessageControl counts as
 * control is rebuilt with a CONTROL frame, so the router treats it as a control message. The
 * router is started before this queue and closed after it, both under the internal lock.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.concurrent.LinkedBlockingQueue;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.message.Header;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;

public class MessageUnmarshaller extends AbstractMessagingQueue<ReceivedMessageData>
{
  private AbstractMessagingQueue<Message> router;

  /************************************************************************************************/

  MessageUnmarshaller(MessageService<?> messageService, MessageServiceCommandFactory commandFactory, MessageCreatableFactory factory)
  {
    super(messageService, "ICEmessaging Unmarshaller", new LinkedBlockingQueue<ReceivedMessageData>());

    router = new MessageRouter(messageService, commandFactory, factory);
  }

  /************************************************************************************************/

  @Override
  protected void handle(ReceivedMessageData data) throws Exception
  {
    Message message = data.parse();

    // Control messages are identified using the payload type;
    // an API invocation of a control type is converted to an internal control message here
    if (message.getHeader().getFrameType() == MessageFrameFlag.API &&
        MessageControl.isControl(message.getPayload().getType()) &&
        message.getPayload().getOperation() == Operation.CMD_INVOKE)
    {
      // Proxy id and sequence number are kept, so the message still takes its place in the
      // sequence. The sequencer only counts a CONTROL frame; it reaches the consumer through the
      // router's direct send. A control type with CMD_RESPONSE keeps its API frame.
      Header controlHeader = new Header(message.getHeader().getProxyId(), message.getHeader().getSequenceNumber(), MessageFrameFlag.CONTROL);

      message = new Message(controlHeader, message.getPayload());
    }

    router.tell(message);
  }

  @Override
  public void start()
  {
    synchronized (getInternalLock())
    {
      router.start();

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

      router.close();
    }
  }
}
