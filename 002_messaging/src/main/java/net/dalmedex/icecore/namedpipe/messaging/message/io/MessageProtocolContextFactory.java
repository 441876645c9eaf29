/*
 * Builds the protocol context for a chosen wire format, creating a fresh context on every call.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtobufMessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.XmlMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.XmlMessageProtocolContext;

public class MessageProtocolContextFactory {
  /**
   * A null protocol fails the enum switch with NullPointerException, and a value with no branch
   * throws IllegalArgumentException.
   */
  public static MessageProtocolContext getContext(MessageProtocol protocol) throws MessageException {
    switch(protocol) {
      case GOOGLE_PROTOBUF:
        return new ProtobufMessageProtocolContext(protocol);
      case XML:
        try {
          Package pkg = XmlMessage.class.getPackage();
          // Builds the JAXB context from the package that holds XmlMessage; a JAXBException is
          // rethrown wrapped in MessageException.
          JAXBContext context = JAXBContext.newInstance(pkg.getName());
          return new XmlMessageProtocolContext(protocol, context);
        } catch (JAXBException e) {
          throw new MessageException(e);
        }
      default:
        throw new IllegalArgumentException("Unknown message protocol: " + protocol);
    }
  }
  
}
