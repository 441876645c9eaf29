/*
 * Wraps a message for sending as an acknowledgement, keeping the base class's no-op success hook.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public class AckOutboundMessage extends OutboundMessage {
  private static final long	serialVersionUID	= -8979460685463175538L;
  
  public AckOutboundMessage(Message message) {
    super(message);
  }
  

}
