package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageReader;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;

/**
 * Helper class that reads messages from the local named pipe and returns them in Java object format
 * that can be posted to the local Java message bus 
 *
 */
public class XmlMessageReader implements MessageReader {

	private final Unmarshaller unmarshaller;
	private final BufferedReader reader;

	/**
	 * One buffered reader is kept for the stream's whole life. Any bytes it reads ahead, belonging
	 * to the next message, are kept for the next call.
	 */
	public XmlMessageReader(JAXBContext context, InputStream is) throws JAXBException {
		this.reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		unmarshaller = context.createUnmarshaller();
	}

	@Override
	public ReceivedMessageData read() throws IOException {

		// At end of stream readLine gives null, and read then returns null. The XML is not parsed
		// until parse is called on the returned object.
		String messageString = reader.readLine();
		
		// If it got here then the string is a complete message as it fully read a line
		
		if (messageString == null) {
			return null;
		}

		return new XmlReceivedMessageData(unmarshaller, messageString);
	}

}
