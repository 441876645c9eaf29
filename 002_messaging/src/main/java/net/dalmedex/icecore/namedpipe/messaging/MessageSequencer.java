/*
 * Runs a MessageSequenceActor on its own queue; the actor forwards API messages to the consumer in
 * sequence order and reports gaps through informOfGap. When it first sees a number above the
 * expected one, it passes the missing range: expecting 3 and receiving 6 gives {3, 4, 5}.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageSequencer extends ActorMessagingQueue<Message>
{
  private static final Logger LOG = LoggerFactory.getLogger(MessageSequencer.class);

  /************************************************************************************************/

  MessageSequencer(MessageService<?> messageService, Comparator<Message> messagePrioritiser, AbstractMessagingQueue<Message> consumer)
  {
    super(messageService, "ICEmessaging Sequencer", messagePrioritiser);

    setActor(new MessageSequenceActor(messageService, consumer, this::informOfGap));
  }

  /************************************************************************************************/

  void informOfGap(Set<Long> missing)
  {
    MissingMessageCommandInvoker missingMessageCommand = getMessageService().getCommand(MissingMessageCommandInvoker.class);
    try
    {
      missingMessageCommand.inform(missing);
    }
    catch (CommandInvokeException e)
    {
      LogUtil.logError(LOG, "Error informing of message gap", getMessageService(), e);
      // The actor does not ask again while it is still waiting, so a failed request would leave
      // the gap open; the transport is marked broken instead.
      getMessageService().transportBroken();
    }
  }
}
