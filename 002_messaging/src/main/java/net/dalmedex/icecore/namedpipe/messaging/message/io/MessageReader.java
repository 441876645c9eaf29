/*
 * Narrows the generic reader to yield received message data, which is parsed later.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

public interface MessageReader extends MessagingReader<ReceivedMessageData> {
}
