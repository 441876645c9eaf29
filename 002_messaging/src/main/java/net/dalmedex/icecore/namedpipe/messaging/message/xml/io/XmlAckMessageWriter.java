/*
 * Writes the acknowledgement text that AckData builds for a received message as one frame; the
 * superclass then adds the separator and flushes.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.io.AckData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.AckMessageWriter;

public class XmlAckMessageWriter extends AbstractXmlMessageWriter implements
		AckMessageWriter {

	public XmlAckMessageWriter(OutputStream os) {
		super(os);
	}

	@Override
	public void writeMessage(Message message, OutputStream os)
			throws IOException {
		// The ack text must not contain '\n', because the superclass's separator is what ends the
		// frame for the reader.
		String ack = AckData.serialize(AckData.generate(message));
		byte[] strBytes = ack.getBytes();
        os.write(strBytes, 0, strBytes.length);
	}

}
