/*
 * Builds acknowledgement messages for the shared length-prefixed write in
 * AbstractProtobufMessageWriter. The resulting protobuf message holds only a header carrying the
 * sequence number and the converted frame type of the given message.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.io.AckMessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufHeader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtobufMessageWriter;

/**
 * AckMessageWriter implementation using Google Protobuf.
 */
public class ProtobufAckMessageWriter extends AbstractProtobufMessageWriter implements AckMessageWriter {
	public ProtobufAckMessageWriter(OutputStream os) {
		super(os);
	}

	@Override
	protected ProtobufMessage constructMessage(Message message) {
		ProtobufHeader.Builder headerBuilder = ProtobufMessage.ProtobufHeader.newBuilder();
		headerBuilder.setSequenceNumber(message.getHeader().getSequenceNumber());
		headerBuilder.setFramingType(ProtobufMessageWriter.convertType(message.getHeader().getFrameType()));

		ProtobufMessage.Builder messageBuilder = ProtobufMessage.newBuilder();
		// No proxy id and no payload are set, so the acknowledgement holds nothing beyond the
		// sequence number and framing type of the message it answers. Everything else is left at
		// protobuf defaults.
		messageBuilder.setHeader(headerBuilder);

		return messageBuilder.build();
	}
}
