/*
 * Factory for the XML protocol's stream readers and writers. One JAXBContext is built or passed in
 * once and shared by every message reader and writer it creates. The handshake readers and writers
 * are built from the stream alone and never use that context. A JAXBException raised while
 * building a message reader or writer is rethrown as an IOException with the cause attached.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.dalmedex.icecore.namedpipe.messaging.message.io.AbstractMessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlClientHandshakeReader;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlClientHandshakeWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlMessageReader;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlServerHandshakeReader;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlServerHandshakeWriter;

/**
 * Context class for using an XML message protocol.
 *
 *
 */
public class XmlMessageProtocolContext
    extends AbstractMessageProtocolContext {
  /**
   * Shared by all readers and writers this context creates; set only in the constructor.
   */
  private JAXBContext context;

  public XmlMessageProtocolContext(final MessageProtocol protocol)
      throws JAXBException {
    // The context path is the package of XmlMessage. JAXB then loads the classes listed by that
    // package's ObjectFactory or jaxb.index.
    this(protocol, JAXBContext.newInstance(XmlMessage.class.getPackage().getName()));
  }

  /**
   * Lets a caller pass a JAXBContext it has already built, for example to share one context across
   * several protocol contexts.
   */
  public XmlMessageProtocolContext(final MessageProtocol protocol, final JAXBContext context)
      throws JAXBException {
    super(protocol);

    this.context = context;
  }

  @Override
  public XmlMessageWriter getMessageWriter(final OutputStream os)
      throws IOException {
    try {
      // Each call makes a new writer bound to the given stream; nothing is kept between calls.
      return new XmlMessageWriter(this.context, os);
    } catch (final JAXBException e) {
      throw new IOException("XMLMessageWriter failed to initialize.", e);
    }
  }

  @Override
  public XmlMessageReader getMessageReader(final InputStream is)
      throws IOException {
    try {
      return new XmlMessageReader(this.context, is);
    } catch (final JAXBException e) {
      throw new IOException("XMLMessageReader failed to initialize.", e);
    }
  }

  @Override
  public XmlServerHandshakeReader getServerHandshakeReader(final InputStream is) {
    return new XmlServerHandshakeReader(is);
  }

  @Override
  public XmlServerHandshakeWriter getServerHandshakeWriter(final OutputStream os) {
    return new XmlServerHandshakeWriter(os);
  }

  @Override
  public XmlClientHandshakeReader getClientHandshakeReader(final InputStream is) {
    return new XmlClientHandshakeReader(is);
  }

  @Override
  public XmlClientHandshakeWriter getClientHandshakeWriter(final OutputStream os) {
    return new XmlClientHandshakeWriter(os);
  }
}
