package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.IOException;
import java.io.InputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingReader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;

/**
 * Reader object for reading server handshake requests.
 *
 */
public class ProtobufServerHandshakeReader
    implements MessagingReader<HandshakeRequest> {
  private final InputStream is;

  public ProtobufServerHandshakeReader(final InputStream is) {
    this.is = is;
  }

  @Override
  public HandshakeRequest read()
      throws IOException {
    final ProtobufMessage message = ProtobufMessage.parseDelimitedFrom(this.is);

    // At end of stream the parse gives null, which is passed to deserialize, as the XML reader
    // does.
    return HandshakeRequest.deserialize(message == null ? null : message.getHeader().getProxyId());
  }
}
