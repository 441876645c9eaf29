/*
 * Models an acknowledgement by sequence number and converts it to and from the text form
 * p-<sequence>. It is built from a message header only when that header requests an ack.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import java.util.LinkedList;
import java.util.List;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public class AckData {
  private long seq;
  
  static final String ACK_FIELD_SEPARATOR = "-";
  
  public AckData(long seq) {
    this.seq = seq;
  }
  
  public long getSequence() {
    return seq;
  }
  
  /**
   * Splits on the hyphen and parses the second field, so "p-42" yields sequence 42; the leading p
   * is not checked.
   */
  public static AckData deserialize(String data) {
    // p-<sequence>
    
    String[] parts = data.split(ACK_FIELD_SEPARATOR);
    return new AckData(Long.parseLong(parts[1]));
  }
  
  public static String serialize(AckData data) {
    List<String> bits = new LinkedList<String>();
    
    bits.add("p");
    bits.add(Long.toString(data.seq));
    
    return String.join(ACK_FIELD_SEPARATOR, bits);
  }
  
  /**
   * Returns null when the header does not request an ack, so callers must check.
   */
  public static AckData generate(Message message) {
    if(message.getHeader().isAck()) {
      long seq = message.getHeader().getSequenceNumber();
      return new AckData(seq);
    }
    
    return null;
  }

  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Folds the high 32 bits into the low ones; for seq 5 the result is 31 + 5 = 36.
    result = prime * result + (int) (seq ^ (seq >>> 32));
    return result;
  }

  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    AckData other = (AckData) obj;
    if (seq != other.seq)
      return false;
    return true;
  }

  
}
