package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;

import net.dalmedex.icecore.namedpipe.messaging.message.io.AckOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.io.DataOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.io.OutboundMessage;

/**
 * {@link Comparator} for outbound messages.
 *
 * This class prioritises outbound messages with the highest precedence given to
 * acks, followed by the lowest sequence number data messages.
 */
public class OutboundMessagePrioritiser implements Comparator<OutboundMessage>
{
    /**
     * A negative result means o1 is sent first. Acks come before data messages, and any other
     * message type is rejected.
     */
    @Override
    public int compare(OutboundMessage o1, OutboundMessage o2)
    {
        //  AckOutboundMessage messages always have priority. Following that are data messages by ascending sequence number.
        //
        if (o1 instanceof DataOutboundMessage)
        {
            if (o2 instanceof DataOutboundMessage)
            {
                DataOutboundMessage dataMessage1 = (DataOutboundMessage)o1;
                DataOutboundMessage dataMessage2 = (DataOutboundMessage)o2;

                // Compare the sequence numbers. Messages with a lower sequence number have priority.
                //
                return Long.compare(dataMessage1.getMessage().getHeader().getSequenceNumber(),
                                    dataMessage2.getMessage().getHeader().getSequenceNumber());
            }
            else if (o2 instanceof AckOutboundMessage)
            {
                // A data message sorts after an ack.
                return 1;
            }
            else
            {
                // Only ack and data messages are supported. Any other type throws, so it cannot be
                // ordered or queued with this comparator.
                throw new IllegalArgumentException("Cannot prioritize message of type: " + o2.getClass());
            }
        }
        else if (o1 instanceof AckOutboundMessage)
        {
            if (o2 instanceof DataOutboundMessage || o2 instanceof AckOutboundMessage)
            {
                // An ack sorts ahead of a data message, and two acks rank the same.
                return o2 instanceof AckOutboundMessage ? 0 : -1;
            }
            else
            {
                throw new IllegalArgumentException("Cannot prioritize message of type: " + o2.getClass());
            }
        }
        else
        {
            throw new IllegalArgumentException("Cannot prioritize message of type: " + o1.getClass());
        }
    }
}
