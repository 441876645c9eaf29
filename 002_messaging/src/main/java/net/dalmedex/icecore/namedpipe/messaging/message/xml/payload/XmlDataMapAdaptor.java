package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * {@link XmlDataMapAdaptor} is an {@link XmlAdapter} implementation
 * which can map from a {@link XmlDataMap} to a {@link Map} and vice versa.
 */
public class XmlDataMapAdaptor extends XmlAdapter<XmlDataMap, Map<String, String>> {

	@Override
	public XmlDataMap marshal(Map<String, String> toMarshall) throws Exception {
		
		final XmlDataMap dataMap = new XmlDataMap();
		final List<XmlDataMapEntry> entryList = dataMap.getDataMapEntries();
		
		// HashMap iteration order is unspecified, so entry order in the XML can differ between
		// equal maps.
		for (final Map.Entry<String, String> e : toMarshall.entrySet()) {
			
			entryList.add(new XmlDataMapEntry(e.getKey(),
											  e.getValue()));
		}
		
		return dataMap;
	}

	@Override
	public Map<String, String> unmarshal(XmlDataMap dataMap) throws Exception {
		
		final Map<String, String> unmarshalled = new HashMap<String, String>();
		
		// If a key appears more than once in the XML, the last entry wins.
		for (final XmlDataMapEntry e : dataMap.getDataMapEntries()) {
			
			unmarshalled.put(e.getKey(), 
							 e.getValue());
		}
		
		return unmarshalled;
	}
}
