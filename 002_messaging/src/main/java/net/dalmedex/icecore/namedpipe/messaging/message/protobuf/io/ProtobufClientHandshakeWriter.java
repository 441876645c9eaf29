/*
 * Writes a HandshakeRequest as one length-prefixed ProtobufMessage whose header holds the
 * serialized request in its proxy id field. This is the same size-then-bytes framing the other
 * readers here parse.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufHeader;

/**
 * Handles writing handshake requests using Protocol Buffers.
 */
public class ProtobufClientHandshakeWriter implements MessagingWriter<HandshakeRequest> {
	private final OutputStream os;

	/**
	 * Builds a header-only message: the proxy id carries the handshake string and the sequence
	 * number is fixed at -1 instead of coming from a Message. No framing type or payload is set.
	 */
	static ProtobufMessage constructMessage(String data) {
		ProtobufHeader.Builder headerBuilder = ProtobufMessage.ProtobufHeader.newBuilder();
		headerBuilder.setProxyId(data);
		headerBuilder.setSequenceNumber(-1);

		ProtobufMessage.Builder messageBuilder = ProtobufMessage.newBuilder();
		messageBuilder.setHeader(headerBuilder);

		return messageBuilder.build();
	}

	public ProtobufClientHandshakeWriter(OutputStream os) {
		this.os = os;
	}

	@Override
	public void write(HandshakeRequest toWrite) throws IOException {
		ProtobufMessage message = ProtobufClientHandshakeWriter.constructMessage(HandshakeRequest.serialize(toWrite));

		// writeDelimitedTo writes the size as a varint before the bytes, which is the layout
		// AbstractProtobufMessageWriter produces by hand.
		message.writeDelimitedTo(this.os);

		this.os.flush();
	}
}
