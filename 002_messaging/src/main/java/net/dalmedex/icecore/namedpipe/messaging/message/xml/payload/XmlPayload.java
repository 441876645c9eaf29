package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.dalmedex.icecore.namedpipe.messaging.util.NullSafe;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * {@link XmlPayload} defines the structure of xml payloads
 * for the default xml messaging implementation.
 */
@XmlType(name = "XmlPayload")
public class XmlPayload extends ValueObject {
	
	/**
	 * the operation performed by the payload.
	 */
	private XmlOperation operation;
	
	
	/**
	 * the data associated with the payload.
	 */
	private XmlData data;
	
	/**
	 * the type of business object the payload refers to.
	 */
	private String type;
	
	/**
	 * the serial version uid
	 */
	private static final long serialVersionUID = 8848673048390785443L;
	
	/**
	 * Constructor.
	 */
	public XmlPayload() {}

	/**
	 * @return the operation
	 */
	@XmlElement(name = "OP")
	public XmlOperation getOperation() {
		
		// @XmlElement sits on the getters, so JAXB binds these values as properties through the
		// getter and setter pairs.
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(XmlOperation operation) {
		
		this.operation = operation;
	}

	/**
	 * @return the data
	 */
	@XmlElement(name="DATA")
	public XmlData getData() {
		
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(XmlData data) {
		
		this.data = data;
	}

	/**
	 * @return the type
	 */
	@XmlElement(name="T")
	public String getType() {
		
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.util.ValueObject#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		// On null return false
		if (obj == null) return false;
		
		// On type return false
		if (!(obj instanceof XmlPayload)) return false;
		
		final XmlPayload other = (XmlPayload) obj;
		
		// All three fields must match. Data is compared with XmlData.equals, that is, by map
		// contents.
		return NullSafe.equals(this.operation, 
							   other.getOperation()) &&
			   NullSafe.equals(this.data, 
							   other.getData()) &&
			   NullSafe.equals(this.type, 
							   other.getType());
	}

	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.util.ValueObject#hashCode()
	 */
	@Override
	public int hashCode() {
		
		int hash = DEFAULT_HASH_CODE;
		// Folds in the same three fields that equals compares, each with HASH_CODE_MULTIPLIER, so
		// equal payloads hash alike.
		hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.operation);
		hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.data);
		hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.type);
		return hash;
	}
	
	@Override
	protected String getPropsAsString() {
		
		final StringBuilder sb = new StringBuilder();
		
		// Only operation and type are listed here. The data map is left out of the string form.
		sb.append("operation=");
		sb.append(this.operation);
		sb.append(", ");
		sb.append("type=");
		sb.append(this.type);
		
		return sb.toString();
	}
}
