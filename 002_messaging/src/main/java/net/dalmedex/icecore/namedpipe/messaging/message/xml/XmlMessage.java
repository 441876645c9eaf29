/*
 * The XML root element MSG, holding a header under H and a payload under PL, bound by JAXB through
 * the annotated getters. Either part may be null. Equality and hashing go through NullSafe, so two
 * messages that both lack a payload compare equal when their headers match.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlPayload;
import net.dalmedex.icecore.namedpipe.messaging.util.NullSafe;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * XML configuration message.
 *
 *
 */
@XmlRootElement(name = "MSG")
@XmlType(name = "XmlMessage")
public class XmlMessage
    extends ValueObject {
  private XmlHeader            header;
  private XmlPayload           payload;
  private static final long serialVersionUID = 4984272728347444523L;

  @XmlElement(name = "H")
  public XmlHeader getHeader() {
    return this.header;
  }

  public void setHeader(final XmlHeader header) {
    this.header = header;
  }

  @XmlElement(name = "PL")
  public XmlPayload getPayload() {
    return this.payload;
  }

  public void setPayload(final XmlPayload payload) {
    this.payload = payload;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }

    if (!(obj instanceof XmlMessage)) {
      return false;
    }

    final XmlMessage other = (XmlMessage)obj;

    // This delegates to XmlHeader.equals, so the header's framing type plays no part in message
    // equality.
    return NullSafe.equals(this.header, other.getHeader()) && NullSafe.equals(this.payload, other.getPayload());
  }

  @Override
  public int hashCode() {
    int hash = DEFAULT_HASH_CODE;

    // This follows the same fold as XmlHeader: hash = multiplier * hash + part, header first and
    // then payload. The order matters for the value but not for consistency with equals.
    hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.header);
    hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.payload);

    return hash;
  }

  @Override
  protected String getPropsAsString() {
    final StringBuffer sb = new StringBuffer();

    sb.append("header=" + this.header);
    sb.append(", payload=" + this.payload);

    return sb.toString();
  }
}
