/*
 * Provides the protobuf versions of each reader and writer a protocol context must supply,
 * wrapping whatever stream it is given. Each getter builds a new object on every call and narrows
 * the return type to the concrete protobuf class. None of them declares IOException, though the
 * interface allows it.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf;

import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.io.AbstractMessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufClientHandshakeReader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufClientHandshakeWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufMessageReader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufServerHandshakeReader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufServerHandshakeWriter;

public class ProtobufMessageProtocolContext extends AbstractMessageProtocolContext {

  /**
   * The protocol is passed in rather than fixed, so whatever value the factory supplies is what
   * getMessageProtocol reports.
   */
  public ProtobufMessageProtocolContext(MessageProtocol protocol) {
    super(protocol);
  }
  
  
  @Override
  public ProtobufMessageWriter getMessageWriter(OutputStream os) {
    return new ProtobufMessageWriter(os);
  }


  @Override
  public ProtobufMessageReader getMessageReader(InputStream is) {
    return new ProtobufMessageReader(is);
  }


  @Override
  public ProtobufClientHandshakeReader getClientHandshakeReader(InputStream is) {
    return new ProtobufClientHandshakeReader(is);
  }


  @Override
  public ProtobufClientHandshakeWriter getClientHandshakeWriter(OutputStream os) {
    return new ProtobufClientHandshakeWriter(os);
  }


  @Override
  public ProtobufServerHandshakeReader getServerHandshakeReader(InputStream is) {
    return new ProtobufServerHandshakeReader(is);
  }


  @Override
  public ProtobufServerHandshakeWriter getServerHandshakeWriter(OutputStream os) {
    return new ProtobufServerHandshakeWriter(os);
  }
  
  
}
