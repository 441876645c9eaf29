/*
 * Accepts one message; it may be interrupted or find its queue closed.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;

public interface MessageActor<T> {
    void receive(T message) throws InterruptedException, QueueClosedException;
}
