/*
 * Holds the protocol a context was built for and returns it from getMessageProtocol, leaving
 * stream readers and writers to subclasses.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

public abstract class AbstractMessageProtocolContext implements MessageProtocolContext {
  private final MessageProtocol protocol;
  
  public AbstractMessageProtocolContext(MessageProtocol protocol) {
    this.protocol = protocol;
  }
  
  
  public MessageProtocol getMessageProtocol() {
    return protocol;
  }
  
}
