package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link XmlDataMapEntry} defines a {@link String} key mapped to
 * a {@link String} value.
 */
@XmlType(name = "DataMapEntry")
public class XmlDataMapEntry {
	
	/**
	 * the key
	 */
	@XmlAttribute(name="k", required=true)
	private final String key;
	
	/**
	 * the value
	 */
	@XmlAttribute(name="v", required=true)
	private final String value;
	
	/**
	 * Constructor.
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public XmlDataMapEntry(String key, String value) {
		// Both parts are stored as given. A null key or value is not rejected here.
		this.key = key;
		this.value = value;
	}
	
	/**
	 * Default constructor.
	 */
	public XmlDataMapEntry() {
		// JAXB needs a no-argument constructor to create entries while unmarshalling.
		this.key = null;
		this.value = null;
	}

	/**
	 * @return the key
	 */
	public String getKey() {

		return key;
	}

	/**
	 * @return the value
	 */
	public String getValue() {

		return value;
	}
}
