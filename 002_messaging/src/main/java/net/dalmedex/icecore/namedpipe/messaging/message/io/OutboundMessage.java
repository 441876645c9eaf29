/*
 * Wraps a message queued for sending and writes it through a supplied MessageWriter. It also
 * offers a hook that subclasses override to react once the write succeeds.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.util.NullSafe;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

public class OutboundMessage extends ValueObject {
  
  private final Message message;
  private static final long serialVersionUID = 8641348367862315612L;
  
  
  public OutboundMessage(Message message) {
    this.message = message;
  }
  
  
  /**
   * Hands the wrapped message to the writer unchanged and does not call writtenSuccessfully
   * itself.
   */
  public void write(MessageWriter writer) throws IOException, MessageException {
    writer.write(message);
  }
  
  /** 
   * Notification that the message was written successfully 
   */
  public void writtenSuccessfully() {
    // implement in sub-class;
  }
  
  
  public Message getMessage() {
    return message;
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if(obj == null) {
      return false;
    }
    // Equality looks only at the wrapped message. Subclasses such as the data and ack wrappers of
    // the same message therefore compare equal, and extra state such as the proxy is ignored.
    if(!(obj instanceof OutboundMessage)) {
      return false;
    }
    OutboundMessage other = (OutboundMessage) obj;
    
    return NullSafe.equals(this.message, other.getMessage());
  }
  
  
  @Override
  public int hashCode() {
    return HASH_CODE_MULTIPLIER * NullSafe.hashCode(this.message);
  }
  
  
  @Override
  protected String getPropsAsString() {
    StringBuffer sb = new StringBuffer();
    sb.append("message=" + this.message);
    return sb.toString();
  }
  
  
}
