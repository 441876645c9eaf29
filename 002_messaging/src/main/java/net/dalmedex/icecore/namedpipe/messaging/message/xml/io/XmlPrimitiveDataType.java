package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

/**
 * One "key=typeCode" entry of the type list that XmlDataMessageWriter sends with the data.
 */
class XmlPrimitiveDataType {

	private final String key;
	private final String type;

	XmlPrimitiveDataType(String key, String type) {
		this.key = key;
		this.type = type;
	}

	String getKey() {
		return key;
	}

	String getType() {
		return type;
	}

}
