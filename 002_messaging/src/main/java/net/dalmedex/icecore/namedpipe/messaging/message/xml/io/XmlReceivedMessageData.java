/*
 * Holds one received line and turns it into a Message only when parse is called. A line starting
 * with "<?xml" is unmarshalled by JAXB through a StAX reader and rebuilt as a header plus a
 * payload; any other line is taken as an acknowledgement. The payload is rebuilt from the flat
 * XmlData map. The descriptor written by XmlDataMessageWriter is read first, and the four metadata
 * keys go into a Metadata created on first need. Every other entry is converted to the Java type
 * its descriptor code names, or kept as a String when it has no code.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.BOOLEAN_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.BOOLEAN_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.BYTE_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.DOUBLE_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.DOUBLE_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.EXCEPTION_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.FLOAT_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.FLOAT_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.INPROGRESS_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.INT_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.INT_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.INVOCATION_INDEX_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.LONG_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.LONG_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.RESPONSE_REQUIRED_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.STRING_ARRAY_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.STRING_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.XML_PRIMITIVE_DATA_TYPES_KEY;
import static net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter.XML_PRIMITIVE_DATA_TYPES_KEY_VALUE_SEPARATOR;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import net.dalmedex.icecore.namedpipe.messaging.message.Header;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.Payload;
import net.dalmedex.icecore.namedpipe.messaging.message.io.AckData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.XmlMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlData;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlOperation;

public class XmlReceivedMessageData implements ReceivedMessageData {

	/**
	 * Supplied by the creator; XmlMessageReader passes the same unmarshaller to every instance it
	 * makes.
	 */
	private final Unmarshaller unmarshaller;
	/**
	 * One complete line without its '\n'. XmlMessageReader returns null at end of stream instead
	 * of building an instance, so the line is non-null on that path.
	 */
	private final String messageString;

	/**
	 * Matched with startsWith, so a line with leading whitespace or no declaration goes down the
	 * ack path.
	 */
	private static final String XML_START_TAG = "<?xml";
	/**
	 * Locale.ROOT fixes "." as the decimal separator. NumberFormat.parse reads the longest numeric
	 * prefix, so "12x" gives 12; only text with no leading number throws ParseException.
	 * NumberFormat is not synchronized, so each message has its own: messages are read on many
	 * threads at once.
	 */
	private final NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);

	public XmlReceivedMessageData(Unmarshaller unmarshaller, String messageString) {
		this.unmarshaller = unmarshaller;
		this.messageString = messageString;
	}

	@Override
	public Message parse() throws IOException {
		if(messageString.startsWith(XML_START_TAG)) {
			return parseXml(messageString);
		}
		else {
			return parseAck(messageString);
		}
	}

	/**
	 * An ack carries only a sequence number. The header gets a null proxy id and the ACK frame
	 * flag, and the message has no payload, so callers must check the frame type before reading
	 * the payload.
	 */
	private Message parseAck(String messageString) {
		AckData ack = AckData.deserialize(messageString);
		Header header = new Header(null, ack.getSequence(), MessageFrameFlag.ACK);
		return new Message(header, null);
	}

	/**
	 * Every failure leaves as an IOException whose text holds the whole raw line. This includes a
	 * missing header (NullPointerException), an unknown operation, a bad number and even an Error.
	 */
	private Message parseXml(String messageString) throws IOException {
		try {
			// DTDs and external entities are disabled for incoming messages
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// The StAX reader with the settings above is what JAXB reads from, so those settings
			// govern the parse instead of the unmarshaller's own defaults.
			XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(new StringReader(messageString));
			XmlMessage xmlMessage = (XmlMessage) unmarshaller.unmarshal(xmlReader);
			Header header = new Header(xmlMessage.getHeader().getProxyId(), xmlMessage.getHeader().getSequenceNumber(), xmlMessage.getHeader().getFramingType());
			Payload payload = createPayload(xmlMessage);
			return new Message(header, payload);

		//for simplicity any problems in the parsing will simply be forwarded on
		} catch(Throwable e){
			throw new IOException("Error unmarshalling XML message: " + messageString, e);
		}
	}

	/**
	 * Public, and throws ParseException directly; its failures are wrapped in IOException only
	 * when it is reached through parseXml. A null XmlData gives an empty MessageData and null
	 * metadata.
	 */
	public Payload createPayload(XmlMessage xmlMessage) throws ParseException  {
		XmlData xmlData = xmlMessage.getPayload().getData();
		MessageData data = new MessageData();
		Metadata metadata = null;

		if (xmlData != null) {
			//find XML specific metadata entries passed as part of the MessageData
			Map<String, String> xmlDataTypes = new HashMap<>();

			if (xmlData.contains(XML_PRIMITIVE_DATA_TYPES_KEY)) {
				// Removed before the loop so the descriptor is not stored as a String entry
				// itself. Each pair is split on ',' and then '=', so "IIK=L,count=I" yields
				// {IIK=L, count=I}. A pair with no '=' throws ArrayIndexOutOfBoundsException, and
				// a name listed twice keeps its last code.
				String xmlDataTypesStr = xmlData.remove(XML_PRIMITIVE_DATA_TYPES_KEY);
				String[] xmlDataTypePartStrs = xmlDataTypesStr.split(",");
				for (String xmlDataTypePartStr : xmlDataTypePartStrs) {
					String[] xmlDataTypeParts = xmlDataTypePartStr.split(XML_PRIMITIVE_DATA_TYPES_KEY_VALUE_SEPARATOR);
					xmlDataTypes.put(xmlDataTypeParts[0], xmlDataTypeParts[1]);
				}
			}

			//parse all the known primitive types into their associated containers in the MessageData object
			//and extract metadata details as needed
			for (String key : xmlData.keySet()) {
				String value = xmlData.get(key);

				//Metadata processing
				if (INVOCATION_INDEX_KEY.equals(key)) {
					// Metadata is created on the first metadata key only, so a payload with none
					// of the four keys keeps null metadata. These keys are matched by name, and
					// their descriptor codes are never consulted.
					metadata = createIfRequired(metadata);
					metadata.setInvocationIndex(numberFormat.parse(value).longValue());
				} else if (RESPONSE_REQUIRED_KEY.equals(key)) {
					metadata = createIfRequired(metadata);
					// Boolean.parseBoolean gives true only for "true" in any letter case. Anything
					// else, including null, gives false; the same holds for every boolean below.
					metadata.setSynchronous(Boolean.parseBoolean(value));
				} else if (INPROGRESS_KEY.equals(key)) {
					metadata = createIfRequired(metadata);
					metadata.setInProgress(Boolean.parseBoolean(value));
				} else if (EXCEPTION_KEY.equals(key)) {
					metadata = createIfRequired(metadata);
					metadata.setException(value);
				}
				/***** PRIMITIVE MessageData TYPES *****/
				else {
					// An entry whose code matches none of the branches below is dropped. An entry
					// with no descriptor pair is kept as a String.
					if (xmlDataTypes.containsKey(key)) {
						//INT
						if (INT_KEY.equals(xmlDataTypes.get(key))) {
							// intValue narrows whatever Number the parse returns. "1.5" gives 1,
							// and "4294967297" parses as a long and becomes 1.
							data.putInt(key, numberFormat.parse(value).intValue());
						}
						//INT ARRAY
						else if (INT_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							// An empty element reaches parse and throws ParseException, because ""
							// has no leading number.
							String[] values = split(value);
							int[] array = new int[values.length];
							for (int i = 0; i < values.length; i++) {
								array[i] = numberFormat.parse(values[i]).intValue();
							}

							data.putIntArray(key, array);
						}
						//LONG
						else if (LONG_KEY.equals(xmlDataTypes.get(key))) {
							data.putLong(key, numberFormat.parse(value).longValue());
						}
						//LONG ARRAY
						else if (LONG_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							String[] values = split(value);
							long[] array = new long[values.length];
							for (int i = 0; i < values.length; i++) {
								array[i] = numberFormat.parse(values[i]).longValue();
							}

							data.putLongArray(key, array);
						}
						//FLOAT
						else if (FLOAT_KEY.equals(xmlDataTypes.get(key))) {
							// Unlike the NumberFormat cases, Float.parseFloat and
							// Double.parseDouble reject trailing text with NumberFormatException.
							// They do accept "NaN" and "Infinity".
							data.putFloat(key, Float.parseFloat(value));
						}
						//FLOAT ARRAY
						else if (FLOAT_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							String[] values = split(value);
							float[] array = new float[values.length];
							for (int i = 0; i < values.length; i++) {
								array[i] = Float.parseFloat(values[i]);
							}

							data.putFloatArray(key, array);
						}
						//DOUBLE
						else if (DOUBLE_KEY.equals(xmlDataTypes.get(key))) {
							data.putDouble(key, Double.parseDouble(value));
						}
						//DOUBLE ARRAY
						else if (DOUBLE_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							String[] values = split(value);
							double[] array = new double[values.length];
							for (int i = 0; i < values.length; i++) {
								array[i] = Double.parseDouble(values[i]);
							}

							data.putDoubleArray(key, array);
						}
						//BOOLEAN
						else if (BOOLEAN_KEY.equals(xmlDataTypes.get(key))) {
							data.putBoolean(key, Boolean.parseBoolean(value));
						}
						//BOOLEAN ARRAY
						else if (BOOLEAN_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							String[] values = split(value);
							boolean[] array = new boolean[values.length];
							for (int i = 0; i < values.length; i++) {
								array[i] = Boolean.parseBoolean(values[i]);
							}

							data.putBooleanArray(key, array);
						}
						//STRING
						else if (STRING_KEY.equals(xmlDataTypes.get(key))) {
							// A single String value is used exactly as stored; only String array
							// elements are URL-decoded.
							data.putString(key, value);
						}
						//STRING ARRAY
						else if (STRING_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							//String array elements are URL encoded
							String[] encodedArray = split(value);
							String[] array = new String[encodedArray.length];

							for(int i=0; i < encodedArray.length; i++) {
								try {
									// URL decoding turns "%2C" into ',' and '+' into a space, so
									// an encoded separator inside an element does not split it.
									array[i] = URLDecoder.decode(encodedArray[i], XmlData.STRING_ARRAY_VALUE_ENCODING);
								} catch (UnsupportedEncodingException e) {
									// The encoding name is a constant, so this is treated as a
									// programming error rather than as bad input.
									throw new IllegalStateException(e);
								}
							}
							data.putStringArray(key, array);
						}
						//BYTE ARRAY
						else if (BYTE_ARRAY_KEY.equals(xmlDataTypes.get(key))) {
							String[] values = split(value);
							byte[] array = new byte[values.length];
							for (int i = 0; i < values.length; i++) {
								// Byte.parseByte accepts only -128 to 127, so "200" throws
								// NumberFormatException.
								array[i] = Byte.parseByte(values[i]);
							}

							data.putBytes(key, array);
						}
					} else {
						//keys not flagged with a key=value type pair are processed as String
						data.putString(key, value);
					}
				}
			}
		}

		return new Payload(xmlMessage.getPayload().getType(), data, convertOperation(xmlMessage.getPayload().getOperation()), metadata);
	}

	/**
	 * Returns the existing object once it has been created, so all four metadata keys write into
	 * one Metadata.
	 */
	private Metadata createIfRequired(Metadata metadata) {
		if(metadata == null) {
			metadata = new Metadata();
		}
		return metadata;
	}

	/**
	 * Reverse of XmlDataMessageWriter's mapping. A null operation throws NullPointerException at
	 * the switch and an unmapped constant throws IllegalArgumentException; parseXml turns both
	 * into IOException.
	 */
	private Operation convertOperation(XmlOperation operation){
		switch(operation){
		case CREATE: return Operation.CREATE;
		case UPDATE: return Operation.UPDATE;
		case DELETE: return Operation.DELETE;
		case DESTROY: return Operation.DESTROY;
		case CMD_INVOKE: return Operation.CMD_INVOKE;
		case CMD_RESPONSE: return Operation.CMD_RESPONSE;
		case CMD_STATUS_INVOKE: return Operation.CMD_STATUS_INVOKE;
		case CMD_STATUS_RESPONSE: return Operation.CMD_STATUS_RESPONSE;
		default: throw new IllegalArgumentException("Unknown operation: " + operation);
		}
	}

	@Override
	public String toString(){
		// Shows the raw line unparsed, so it works even when parse would fail.
		return "XmlReceivedMessageData[" + messageString + "]";
	}

	/**
	 * The elements of an array value: an empty value is an empty array, and empty elements are
	 * kept, so {"a", ""} reads back whole. A String array holding one empty string is written as
	 * an empty value too, and reads back empty.
	 */
	private static String[] split(String value) {
		// String.split treats the separator as a regular expression. The -1 limit keeps trailing
		// empty elements that the default split would drop.
		return value.isEmpty() ? new String[0] : value.split(XmlData.ARRAY_VALUE_SEPARATOR, -1);
	}

}
