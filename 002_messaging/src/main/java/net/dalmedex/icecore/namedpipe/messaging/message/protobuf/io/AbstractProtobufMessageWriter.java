/*
 * Frames and writes protobuf messages onto an output stream. write asks the subclass's
 * constructMessage for a ProtobufMessage, writes its serialized size as a varint, then writes the
 * message bytes and flushes. This size-then-bytes layout is the one protobuf's delimited write
 * produces, so a reader using parseDelimitedFrom can consume it.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;

/**
 * Encapsulates the methods for Protobuf writers
 * Basic implementation of message writers using Googles default impl.
 */
public abstract class AbstractProtobufMessageWriter implements MessageWriter {
	private final OutputStream os;
	private final CodedOutputStream cos;

	public AbstractProtobufMessageWriter(OutputStream os) {
		this.os = os;
		this.cos = CodedOutputStream.newInstance(os);
	}

	@Override
	public void write(Message message) throws IOException {
		ProtobufMessage protobufMessage = this.constructMessage(message);

		int serializedSize = protobufMessage.getSerializedSize();
		this.cos.writeRawVarint32(serializedSize);

		protobufMessage.writeTo(cos);
		// The CodedOutputStream buffers internally, so it is flushed first to push the bytes into
		// os. Only then is os flushed.
		this.cos.flush();
		this.os.flush();
	}

	protected abstract ProtobufMessage constructMessage(Message message);
}
