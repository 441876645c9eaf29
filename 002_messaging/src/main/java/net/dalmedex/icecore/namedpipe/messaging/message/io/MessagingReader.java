/*
 * Reads one value of type T per call, failing with IOException.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.IOException;

public interface MessagingReader <T> {
  
  T read() throws IOException;
  
}
