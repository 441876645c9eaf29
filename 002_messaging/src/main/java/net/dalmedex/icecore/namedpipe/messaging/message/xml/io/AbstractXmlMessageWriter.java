package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageWriter;

public abstract class AbstractXmlMessageWriter implements MessageWriter {

	private static final char MESSAGE_SEPARATOR = '\n';//it is important that this CANT appear anywhere inside a serialized message

    private final OutputStream os;


	public AbstractXmlMessageWriter(OutputStream os) {
		this.os = os;
	}

	/**
	 * Each message goes out as one line: the subclass body, then the separator, then a flush.
	 * XmlMessageReader reads one line per message, so the body must never contain a newline.
	 */
	@Override
	public void write(Message message) throws IOException {
		// Marshal the message to the stream
		writeMessage(message, os);

		// This is then terminated by the message separator which indicates to the reader the end of the message and start of another
		os.write(MESSAGE_SEPARATOR);

		// Flush the stream
		os.flush();
	}

	/**
	 * Writes the marshalled XML message to the data output stream.  This method should not flush the stream.
	 * That is performed by the super class after this method returns
	 * @throws IOException 
	 */
	protected abstract void writeMessage(Message message, OutputStream os) throws IOException;

}
