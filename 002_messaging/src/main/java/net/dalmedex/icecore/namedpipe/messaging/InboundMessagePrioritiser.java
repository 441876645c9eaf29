/*
 * Orders messages by header sequence number, lowest first, so a priority queue using it takes the
 * earliest sequence number first.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public class InboundMessagePrioritiser implements Comparator<Message>
{

    @Override
    public int compare(Message o1, Message o2)
    {
        return Long.compare(o1.getHeader().getSequenceNumber(), o2.getHeader().getSequenceNumber());
    }

}
