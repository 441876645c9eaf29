package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@link XmlDataMap} provides a simple map wrapper for use
 * with the JAXB {@link javax.xml.bind.annotation.adapters.XmlAdapter}.
 */
@XmlType(name = "DataMap")
public class XmlDataMap {
	
	/**
	 * the backing list of map entries
	 */
	@XmlElement(name="E", required=true)
	private final List<XmlDataMapEntry> dataMapEntries;
	
	/**
	 * Default constructor.
	 */
	public XmlDataMap() {
		// The list is created here and filled through getDataMapEntries, since the field is final
		// and has no setter.
		dataMapEntries = new ArrayList<XmlDataMapEntry>();
	}

	/**
	 * @return the dataMapEntries
	 */
	public List<XmlDataMapEntry> getDataMapEntries() {
		// Returns the live list, not a copy. The adaptor adds entries to it directly.
		return dataMapEntries;
	}
}
