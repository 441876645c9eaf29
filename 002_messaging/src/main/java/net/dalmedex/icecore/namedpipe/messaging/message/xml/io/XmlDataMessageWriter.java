/*
 * Turns an outgoing Message into JAXB XML objects and marshals them to the pipe as one frame,
 * which the superclass ends with '\n' and flushes. constructMessage copies the header and payload
 * fields, and getData flattens the metadata and every typed MessageData map into one string-keyed
 * XmlData. Because XmlData loses the Java types, getData also writes a descriptor of name=code
 * pairs under XML_PRIMITIVE_DATA_TYPES_KEY. XmlReceivedMessageData reads that descriptor back with
 * the same constants to restore each value's type.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.io.DataMessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.XmlHeader;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.XmlMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlData;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlOperation;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.payload.XmlPayload;

/**
 * Helper class that writes messages from the local Java message bus to the local named pipe
 *     
 */
public class XmlDataMessageWriter extends AbstractXmlMessageWriter implements DataMessageWriter {
	/**
	 * Created once per writer and reused for every message. It stays at JAXB defaults, where
	 * output is not formatted and an XML declaration is written first. XmlReceivedMessageData
	 * relies on the leading "<?xml" to tell a data message from an ack.
	 */
	private final Marshaller marshaller;

	//XML specific MessageData known key names
	public static final String INVOCATION_INDEX_KEY = "IIK";
	/**
	 * INVOCATION_INDEX_KEY and the next three keys carry Metadata fields inside XmlData. The
	 * reader routes these names to Metadata whatever their type, so payload data must not use them
	 * as names.
	 */
	public static final String INPROGRESS_KEY = "INPROGRESS";
	public static final String RESPONSE_REQUIRED_KEY = "RES_REQ";
	public static final String EXCEPTION_KEY = "EXCEPTION";
	/**
	 * Key of the type descriptor, for example "IIK=L,RES_REQ=B,count=I". The reader removes it
	 * before reading the other entries.
	 */
	public static final String XML_PRIMITIVE_DATA_TYPES_KEY = "XML_PRIMITIVE_DATA_TYPES_KEY";
	/**
	 * Splits a name from its code inside a pair, while ',' splits the pairs, so data names must
	 * contain neither.
	 */
	public static final String XML_PRIMITIVE_DATA_TYPES_KEY_VALUE_SEPARATOR = "=";

	//Java primitive type lookup common codes for XML data priming on encoding for deserilisation on receive
	public static final String INT_KEY = "I";
	/**
	 * With INT_KEY, these are the codes after '=' in the descriptor. XmlReceivedMessageData
	 * matches them exactly through static imports, and it reads a name that has no code back as a
	 * String.
	 */
	public static final String INT_ARRAY_KEY = "IA";
	public static final String LONG_KEY = "L";
	public static final String LONG_ARRAY_KEY = "LA";
	public static final String FLOAT_KEY = "F";
	public static final String FLOAT_ARRAY_KEY = "FA";
	public static final String DOUBLE_KEY = "D";
	public static final String DOUBLE_ARRAY_KEY = "DA";
	public static final String BOOLEAN_KEY = "B";
	public static final String BOOLEAN_ARRAY_KEY = "BA";
	public static final String STRING_KEY = "S";
	public static final String STRING_ARRAY_KEY = "SA";
	public static final String BYTE_ARRAY_KEY = "BY";
	
	/**
	 * Constructs a new writer to write XML formatted messages to the supplied output stream
	 * @param context the JAXB context
	 * @param os The stream to write messages to
	 * @throws JAXBException 
	 */
	public XmlDataMessageWriter(JAXBContext context, OutputStream os) throws JAXBException {
		super(os);
		marshaller = context.createMarshaller();
	}

	/**
	 * Only the XML is written here; the superclass adds the separator and the flush. A
	 * JAXBException caused by the stream is rethrown as that same IOException, so callers see the
	 * underlying I/O error. Any other JAXBException is wrapped in a new IOException.
	 */
	@Override
	public void writeMessage(Message message, OutputStream os) throws IOException {
		// Marshal the message to the stream
		try {
			XmlMessage xmlMessage = constructMessage(message);
			marshaller.marshal(xmlMessage, os);
		} catch (JAXBException e) {
			if(e.getCause() != null && e.getCause() instanceof IOException){
				throw (IOException)e.getCause();
			}
			throw new IOException(e);
		}
	}

	/**
	 * Builds the JAXB tree field by field. Proxy id, sequence number and frame type go to the XML
	 * header, and operation, data and type go to the XML payload. The message's header and payload
	 * must be non-null.
	 */
	private XmlMessage constructMessage(Message message) {
		XmlHeader header = new XmlHeader();
		header.setProxyId(message.getHeader().getProxyId());
		header.setSequenceNumber(message.getHeader().getSequenceNumber());
		header.setFramingType(message.getHeader().getFrameType());

		XmlPayload payload = new XmlPayload();
		// An operation outside the eight mapped ones throws IllegalArgumentException here, before
		// any byte reaches the stream.
		payload.setOperation(convertOperation(message.getPayload().getOperation()));
		payload.setData(getData(message));
		payload.setType(message.getPayload().getType());

		XmlMessage xmlMessage = new XmlMessage();
		xmlMessage.setHeader(header);
		xmlMessage.setPayload(payload);
		return xmlMessage;
	}

	/**
	 * Fills XmlData in a fixed order, metadata first and then each MessageData map by type, and
	 * adds one descriptor pair per entry in the same order. A null metadata, a null data object or
	 * a null map adds nothing. If there are no entries at all, the descriptor is left out and an
	 * empty XmlData is returned.
	 */
	private XmlData getData(Message message) {
		XmlData xmlData = new XmlData();
		List<XmlPrimitiveDataType> dataTypes = new ArrayList<>();

		if(message.getPayload().getMetadata() != null) {
			// The reader recognises the metadata entries by key alone, so their descriptor pairs
			// are written but not needed to restore them.
			xmlData.put(INVOCATION_INDEX_KEY, message.getPayload().getMetadata().getInvocationIndex());
			dataTypes.add(new XmlPrimitiveDataType(INVOCATION_INDEX_KEY, LONG_KEY));

			xmlData.put(RESPONSE_REQUIRED_KEY, message.getPayload().getMetadata().isSynchronous());
			dataTypes.add(new XmlPrimitiveDataType(RESPONSE_REQUIRED_KEY, BOOLEAN_KEY));

			xmlData.put(INPROGRESS_KEY, message.getPayload().getMetadata().isInProgress());
			dataTypes.add(new XmlPrimitiveDataType(INPROGRESS_KEY, BOOLEAN_KEY));

			// Check for exception string in metadata object
			if(message.getPayload().getMetadata().getException() != null && message.getPayload().getMetadata().getException().length() > 0) {
				xmlData.put(EXCEPTION_KEY, message.getPayload().getMetadata().getException());
				dataTypes.add(new XmlPrimitiveDataType(EXCEPTION_KEY, STRING_KEY));
			}
		}

		MessageData data = message.getPayload().getData();
		if(data != null) {
			Map<String, Integer> integers = data.getAllInts();
			if (integers != null) {
				for (String name : integers.keySet()) {
					// Unboxing means a null value in any of these maps throws
					// NullPointerException.
					xmlData.put(name, integers.get(name).intValue());
					dataTypes.add(new XmlPrimitiveDataType(name, INT_KEY));
				}
			}

			Map<String, int[]> intArrays = data.getAllIntArrays();
			if (intArrays != null) {
				for (String name : intArrays.keySet()) {
					// The reader splits array values on XmlData.ARRAY_VALUE_SEPARATOR and
					// URL-decodes String array elements, so XmlData must store them in that form.
					xmlData.put(name, intArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, INT_ARRAY_KEY));
				}
			}

			Map<String, Long> longs = data.getAllLongs();
			if (longs != null) {
				for (String name : longs.keySet()) {
					xmlData.put(name, longs.get(name).longValue());
					dataTypes.add(new XmlPrimitiveDataType(name, LONG_KEY));
				}
			}

			Map<String, long[]> longArrays = data.getAllLongArrays();
			if (longArrays != null) {
				for (String name : longArrays.keySet()) {
					xmlData.put(name, longArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, LONG_ARRAY_KEY));
				}
			}

			Map<String, Float> floats = data.getAllFloats();
			if (floats != null) {
				for (String name : floats.keySet()) {
					xmlData.put(name, floats.get(name).floatValue());
					dataTypes.add(new XmlPrimitiveDataType(name, FLOAT_KEY));
				}
			}

			Map<String, float[]> floatArrays = data.getAllFloatArrays();
			if (floatArrays != null) {
				for (String name : floatArrays.keySet()) {
					xmlData.put(name, floatArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, FLOAT_ARRAY_KEY));
				}
			}

			Map<String, Double> doubles = data.getAllDoubles();
			if (doubles != null) {
				for (String name : doubles.keySet()) {
					xmlData.put(name, doubles.get(name).doubleValue());
					dataTypes.add(new XmlPrimitiveDataType(name, DOUBLE_KEY));
				}
			}

			Map<String, double[]> doubleArrays = data.getAllDoubleArrays();
			if (doubleArrays != null) {
				for (String name : doubleArrays.keySet()) {
					xmlData.put(name, doubleArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, DOUBLE_ARRAY_KEY));
				}
			}

			Map<String, Boolean> booleans = data.getAllBooleans();
			if (booleans != null) {
				for (String name : booleans.keySet()) {
					xmlData.put(name, booleans.get(name).booleanValue());
					dataTypes.add(new XmlPrimitiveDataType(name, BOOLEAN_KEY));
				}
			}

			Map<String, boolean[]> booleanArrays = data.getAllBooleanArrays();
			if (booleanArrays != null) {
				for (String name : booleanArrays.keySet()) {
					xmlData.put(name, booleanArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, BOOLEAN_ARRAY_KEY));
				}
			}

			Map<String, String> strings = data.getAllStrings();
			if (strings != null) {
				for (String name : strings.keySet()) {
					xmlData.put(name, strings.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, STRING_KEY));
				}
			}

			Map<String, String[]> stringArrays = data.getAllStringArrays();
			if (stringArrays != null) {
				for (String name : stringArrays.keySet()) {
					xmlData.put(name, stringArrays.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, STRING_ARRAY_KEY));
				}
			}

			Map<String, byte[]> bytes = data.getAllBytes();
			if (bytes != null) {
				for (String name : bytes.keySet()) {
					xmlData.put(name, bytes.get(name));
					dataTypes.add(new XmlPrimitiveDataType(name, BYTE_ARRAY_KEY));
				}
			}
		}

		// Joins the pairs with ',' in insertion order. For example, metadata plus an int named
		// count gives "IIK=L,RES_REQ=B,INPROGRESS=B,count=I". If one name appears in two maps,
		// both pairs are written, and the reader keeps the later type.
		if (dataTypes.size() > 0) {
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for (XmlPrimitiveDataType dataType : dataTypes) {
				if (first) {
					first = false;
				} else {
					sb.append(",");
				}
				sb.append(dataType.getKey());
				sb.append(XML_PRIMITIVE_DATA_TYPES_KEY_VALUE_SEPARATOR);
				sb.append(dataType.getType());
			}
			xmlData.put(XML_PRIMITIVE_DATA_TYPES_KEY, sb.toString());
		}

		return xmlData;
	}

	// Maps the message operation to its XML counterpart
	private XmlOperation convertOperation(Operation operation){
		// A null operation throws NullPointerException at the switch. XmlReceivedMessageData holds
		// the reverse mapping, so a constant added to Operation needs a case in both places.
		switch(operation){
		case CREATE: return XmlOperation.CREATE;
		case UPDATE: return XmlOperation.UPDATE;
		case DELETE: return XmlOperation.DELETE;
		case DESTROY: return XmlOperation.DESTROY;
		case CMD_INVOKE: return XmlOperation.CMD_INVOKE;
		case CMD_RESPONSE: return XmlOperation.CMD_RESPONSE;
		case CMD_STATUS_INVOKE: return XmlOperation.CMD_STATUS_INVOKE;
		case CMD_STATUS_RESPONSE: return XmlOperation.CMD_STATUS_RESPONSE;
		default: throw new IllegalArgumentException("Unknown operation: " + operation);
		}
	}

}
