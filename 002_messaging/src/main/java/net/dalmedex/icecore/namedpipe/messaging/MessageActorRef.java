/*
 * Hands a message on; it may be interrupted or find the queue closed.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;

public interface MessageActorRef<T> {
    void tell(T message) throws InterruptedException, QueueClosedException;
}
