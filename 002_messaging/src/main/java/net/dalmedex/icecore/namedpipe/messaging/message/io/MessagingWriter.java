/*
 * Writes one value of type T per call, failing with IOException.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.IOException;

public interface MessagingWriter <T> {
  
  void write(T message) throws IOException;
  
}
