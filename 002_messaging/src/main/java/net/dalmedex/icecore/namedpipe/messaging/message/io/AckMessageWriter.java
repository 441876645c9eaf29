/*
 * Marks a message writer meant for acknowledgement frames, adding no methods.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

public interface AckMessageWriter extends MessageWriter {
}
