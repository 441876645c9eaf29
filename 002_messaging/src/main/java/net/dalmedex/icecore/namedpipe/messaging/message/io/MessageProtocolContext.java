/*
 * Supplies per-stream readers and writers for one wire protocol: a general message pair and two
 * handshake pairs. The server reads HandshakeRequest and writes HandshakeResponse, and the client
 * does the reverse.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;

public interface MessageProtocolContext {

  MessageWriter getMessageWriter(OutputStream os) throws IOException;
  
  MessageReader getMessageReader(InputStream is) throws IOException;
  
  MessagingReader<HandshakeRequest> getServerHandshakeReader(InputStream is);
  
  MessagingWriter<HandshakeResponse> getServerHandshakeWriter(OutputStream os);
  
  MessagingReader<HandshakeResponse> getClientHandshakeReader(InputStream is);
  
  MessagingWriter<HandshakeRequest> getClientHandshakeWriter(OutputStream os);
  
  /**
   * Reports which protocol this context implements.
   */
  MessageProtocol getMessageProtocol();
  
}
