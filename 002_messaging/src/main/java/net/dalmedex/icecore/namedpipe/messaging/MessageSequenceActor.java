package net.dalmedex.icecore.namedpipe.messaging;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;

import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageSequenceActor implements MessageActor<Message>
{
  private final MessageServiceDescriptor messageServiceDescriptor;

  private final PriorityQueue<Message> buffer;
  private final MessageActorRef<Message> consumer;
  private final Consumer<Set<Long>> informOfGap;

  private long sequenceNumber = 0;
  private boolean waitingForMissing = false;

  private static final Logger LOG = LoggerFactory.getLogger(MessageSequencer.class);

  /************************************************************************************************/

  public MessageSequenceActor(
      MessageServiceDescriptor messageServiceDescriptor,
      MessageActorRef<Message> consumer,
      Consumer<Set<Long>> informOfGap)
  {
    this.messageServiceDescriptor = messageServiceDescriptor;

    buffer = new PriorityQueue<>(1000, new InboundMessagePrioritiser());

    this.consumer = consumer;
    this.informOfGap = informOfGap;
  }

  /************************************************************************************************/

  @Override
  public void receive(Message message) throws InterruptedException, QueueClosedException
  {
    waitingForMissing = handleRecursive(message, waitingForMissing);
  }

  private boolean handleRecursive(Message message, boolean stillWaiting) throws InterruptedException, QueueClosedException
  {
    // Received the correct sequence message
    if (message.getHeader().getSequenceNumber() == sequenceNumber)
    {
      // API messages are only processed for the correct sequence number
      // as they are forwarded onto a different executor service.
      // Control messages are handled by the sequence number too, as a missing
      // sequence may actually be a control message
      if (message.getHeader().getFrameType() == MessageFrameFlag.API)
      {
        consumer.tell(message);
      }

      // increment sequence number and process any messages buffered as out of sequence
      this.sequenceNumber += 1;

      Message buffered = buffer.poll();

      if (buffered != null)
      {
        // continue with the head of the buffer; it is only consumed
        // if it carries the next expected sequence number
        return handleRecursive(buffered, false);
      }

      // Not waiting for missing messages
      return false;
    }

    // Received an unexpectedly high sequence number
    if (message.getHeader().getSequenceNumber() > sequenceNumber)
    {
      buffer.add(message);

      // only ask for missing messages if this is the first gap detected
      if (!stillWaiting)
      {
        informOfGap.accept(missing(message));
      }

      // waiting for missing messages
      return true;
    }

    // Received a message with sequence lower than current.
    if (message.getHeader().getSequenceNumber() < sequenceNumber)
    {
      LogUtil.logWarn(LOG, "Received a message with sequence older than current sequence.", this.messageServiceDescriptor);
    }

    // Not waiting for missing messages
    return false;
  }

  private Set<Long> missing(Message message)
  {
    long nextSequenceNumber = message.getHeader().getSequenceNumber();

    LogUtil.logWarn(
        LOG,
        "Detected message sequence gap. Current sequence number=" + sequenceNumber + ", next received sequence number=" + nextSequenceNumber,
        this.messageServiceDescriptor);

    Set<Long> missing = new HashSet<>();

    for (long missingNumber = sequenceNumber; missingNumber < nextSequenceNumber; missingNumber++)
    {
      missing.add(missingNumber);
    }

    return missing;
  }
}
