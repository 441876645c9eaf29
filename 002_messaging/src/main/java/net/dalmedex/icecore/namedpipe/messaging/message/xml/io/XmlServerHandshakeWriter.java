package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingWriter;

/**
 * {@link XmlServerHandshakeWriter} implements a
 * {@link MessagingWriter} to write a
 * {@link HandshakeResponse} to the provided
 * {@link OutputStream}.
 */
public class XmlServerHandshakeWriter implements MessagingWriter<HandshakeResponse> {

	/**
	 * The outgoing {@link OutputStream} for the message.
	 */
	private final OutputStream os;
	
	/**
	 * Constructs a new {@link XmlServerHandshakeWriter} with
	 * the provided {@link OutputStream}.
	 * 
	 * @param os to write to.
	 */
	public XmlServerHandshakeWriter(OutputStream os) {
				
		this.os = os;
	}
	
	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.message.io.
	 * 	    MessagingWriter#write(java.lang.Object)
	 */
	public void write(HandshakeResponse toWrite) throws IOException {
	    
		// Encodes as UTF-8, the charset the handshake reader decodes with.
		final BufferedWriter writer = 
			new BufferedWriter(new OutputStreamWriter(this.os, 
													  StandardCharsets.UTF_8));
	    
		// The trailing newline ends the message, because the reading side takes one line per
		// handshake.
		writer.write(HandshakeResponse.serialize(toWrite) + "\n");
	    // Flushing pushes the buffered text to the stream. The writer is never closed, so the
	    // underlying stream stays open for later messages.
	    writer.flush();
	}
}
