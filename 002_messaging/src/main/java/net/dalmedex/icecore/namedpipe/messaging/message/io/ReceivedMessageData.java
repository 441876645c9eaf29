package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

/**
 * An abstraction of the message data that we receive.
 * 
 */
public interface ReceivedMessageData {

  /**
   * Decodes on demand, and malformed data is reported as IOException.
   */
  Message parse() throws IOException;
  
}
