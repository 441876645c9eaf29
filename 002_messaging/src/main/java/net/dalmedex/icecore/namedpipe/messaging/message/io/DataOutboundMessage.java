/*
 * Wraps a data message together with the proxy that sent it and records when it was last written.
 * Once a write succeeds, it tells that proxy.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import net.dalmedex.icecore.namedpipe.messaging.Proxy;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public class DataOutboundMessage extends OutboundMessage {
  private final Proxy<?> proxy;
  private long sentTime;
  private static final long serialVersionUID = 2067464743710579158L;
  
  public DataOutboundMessage(Message message, Proxy<?> proxy) {
    super(message);
    this.proxy = proxy;
    // -1 means not yet written, and isSent relies on this value.
    this.sentTime = -1;
  }
  

  @Override
  public void writtenSuccessfully() {
    // Stamps the write time first, then reports the message to the proxy.
    this.resetSentTime();
    proxy.messageSent(this.getMessage());
  }
  
  
  public Proxy<?> getProxy() {
    return proxy;
  }
  
  public void resetSentTime() {
    this.sentTime = System.currentTimeMillis();
  }
  
  
  public long getSentTime() {
    return sentTime;
  }
  
  
  public boolean isSent() {
    return this.sentTime > -1;
  }
  
  
}
