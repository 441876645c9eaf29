/*
 * A JAXB-bound message header whose getters map to the elements SEQ, PID and TYPE. Value-object
 * equality and hashing take only the sequence number and proxy id. Two headers that differ only in
 * framing type are therefore equal and share a hash.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.util.NullSafe;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * Header XML configuration.
 *
 *
 */
@XmlType(name = "XmlHeader")
public class XmlHeader
    extends ValueObject {
  private Long             sequenceNumber;
  private String           proxyId;
  /**
   * JAXB builds the object with its no-argument constructor and calls setters only for elements
   * that are present. A header read without a TYPE element therefore keeps API.
   */
  private MessageFrameFlag framingType = MessageFrameFlag.API;
  private static final long serialVersionUID = 6731110267840725557L;

  @XmlElement(name = "SEQ")
  public Long getSequenceNumber() {
    return this.sequenceNumber;
  }

  public void setSequenceNumber(final Long sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  @XmlElement(name = "PID")
  public String getProxyId() {
    return this.proxyId;
  }

  public void setProxyId(final String proxyId) {
    this.proxyId = proxyId;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }

    if (!(obj instanceof XmlHeader)) {
      return false;
    }

    final XmlHeader other = (XmlHeader)obj;

    // The framing type is left out here, as it is in hashCode(), so the two stay consistent. Both
    // nullable fields are compared through NullSafe.
    return NullSafe.equals(this.sequenceNumber, other.getSequenceNumber())
           && NullSafe.equals(this.proxyId, other.getProxyId());
  }

  @Override
  public int hashCode() {
    int hash = DEFAULT_HASH_CODE;

    hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.sequenceNumber);
    hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.proxyId);

    return hash;
  }

  /**
   * Used by ValueObject to build its text form; the framing type is not printed.
   */
  @Override
  protected String getPropsAsString() {
    final StringBuffer sb = new StringBuffer();

    sb.append("sequenceNumber=" + this.sequenceNumber);
    sb.append(", proxyId=" + this.proxyId);

    return sb.toString();
  }

  @XmlElement(name = "TYPE")
  public MessageFrameFlag getFramingType() {
    return this.framingType;
  }

  public void setFramingType(final MessageFrameFlag framingType) {
    this.framingType = framingType;
  }
}
