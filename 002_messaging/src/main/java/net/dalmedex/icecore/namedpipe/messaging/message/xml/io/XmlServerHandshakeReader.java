package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingReader;

/**
 * {@link XmlServerHandshakeReader} implements a
 * {@link MessagingReader} to read a
 * {@link HandshakeRequest} from the provided
 * {@link InputStream}.
 */
public class XmlServerHandshakeReader implements MessagingReader<HandshakeRequest> {

	/**
	 * The incoming {@link InputStream} for the message.
	 */
	private final InputStream is;
	
	/**
	 * Constructs a new {@link XmlServerHandshakeReader} with
	 * the provided {@link InputStream}.
	 * 
	 * @param is to read from.
	 */
	public XmlServerHandshakeReader(InputStream is) {
		
		this.is = is;
	}
	
	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.message.io.
	 * 		MessagingReader#read()
	 */
	public HandshakeRequest read() throws IOException {
		    
		// Decodes the stream as UTF-8, the same charset the handshake writer uses for its output.
		final BufferedReader reader = 
			new BufferedReader(new InputStreamReader(this.is, 
													 StandardCharsets.UTF_8));
	    
		// A request is exactly one line of text and the line terminator is dropped. At end of
		// stream readLine yields null, which is handed to deserialize unchanged.
		return HandshakeRequest.deserialize(reader.readLine());
	}
}
