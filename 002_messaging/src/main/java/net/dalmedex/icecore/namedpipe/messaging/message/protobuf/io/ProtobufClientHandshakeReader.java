/*
 * Reads one length-prefixed ProtobufMessage from the input stream and turns the proxy id in its
 * header into a HandshakeResponse.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.IOException;
import java.io.InputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingReader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufHeader;

/**
 * Handles the reading of a HandshakeResponse from end-to-end
 */
public class ProtobufClientHandshakeReader implements MessagingReader<HandshakeResponse> {
	private final InputStream is;

	public ProtobufClientHandshakeReader(InputStream is) {
		this.is = is;
	}

	@Override
	public HandshakeResponse read() throws IOException {
		// Parse errors here reach the caller as protobuf's own IOExceptions. At end of stream
		// parseDelimitedFrom returns null, so the getHeader call below fails inside the try.
		ProtobufMessage message = ProtobufMessage.parseDelimitedFrom(this.is);
		try {
			ProtobufHeader header = message.getHeader();

			return HandshakeResponse.deserialize(header.getProxyId());
		} catch (Throwable t) {
			throw new IOException("Error reading client information", t);
		}
	}
}
