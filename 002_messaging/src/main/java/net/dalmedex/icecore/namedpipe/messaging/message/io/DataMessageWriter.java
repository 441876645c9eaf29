/*
 * Marks a message writer meant for data frames, adding no methods.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

public interface DataMessageWriter extends MessageWriter {
}
