package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import java.util.Arrays;

import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageReader;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;

/**
 * This will read ProtoBufMessages from the input stream.
 *
 *
 */
public class ProtobufMessageReader
    implements MessageReader {
  private final InputStream is;
  private byte[] buf;

  public ProtobufMessageReader(final InputStream is) {
    this.is = is;
    this.buf = new byte[4096];
  }

  @Override
  public ReceivedMessageData read()
      throws IOException {
    int            size;

    // Attempt to read the size (size of the message data)
    try {
      final int firstByte = this.is.read();

      if (firstByte == -1) {
        return null;
      }

      size = CodedInputStream.readRawVarint32(firstByte, this.is);
    } catch (final IOException e) {
      throw new InvalidProtocolBufferException(e);
    } catch (final Exception e) {
      throw new IOException(e);
    }

    if (size < 0) {
      throw new InvalidProtocolBufferException("Negative message size: " + size);
    }

    // Read the contents...This is required to make sure that all expected data was read from stream.
    // The buffer is expanded as data arrives if the current size is not large enough.
    int off       = 0;
    int bytesRead = 0;

    do {
      if (off == this.buf.length) {
        this.buf = Arrays.copyOf(this.buf, (int)Math.min((long)size, 2L * this.buf.length));
      }

      final int len = Math.min(size, this.buf.length) - off;

      try {
        bytesRead = this.is.read(this.buf, off, len);
      } catch (final Exception e) {
        throw new IOException(e);
      }

      if (bytesRead < 0) {
        throw new EOFException();
      }

      off += bytesRead;
    } while (off < size);

    final ProtobufMessage message = ProtobufMessage.parseFrom(CodedInputStream.newInstance(this.buf, 0, size));

    return new ProtobufReceivedMessageData(message);
  }
}
