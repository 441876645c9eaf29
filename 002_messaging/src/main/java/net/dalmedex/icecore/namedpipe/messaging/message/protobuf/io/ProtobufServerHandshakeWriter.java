/*
 * Sends a HandshakeResponse as one length-prefixed protobuf message. The response is serialized to
 * a string and wrapped by ProtobufClientHandshakeWriter.constructMessage, then written with its
 * varint length.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingWriter;

/**
 * Writer object for server handshake responses.
 *
 *
 */
public class ProtobufServerHandshakeWriter
    implements MessagingWriter<HandshakeResponse> {
  private final OutputStream os;

  public ProtobufServerHandshakeWriter(final OutputStream os) {
    this.os = os;
  }

  @Override
  public void write(final HandshakeResponse toWrite)
      throws IOException {
    ProtobufClientHandshakeWriter.constructMessage(HandshakeResponse.serialize(toWrite)).writeDelimitedTo(this.os);
    // Flushing pushes the response past any buffering on the stream, so the peer can read it
    // before the next exchange.
    this.os.flush();
  }
}
