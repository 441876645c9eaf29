/*
 * Routes each outgoing Message to one of two writers on the same output stream, chosen by the
 * header's ACK flag. ACK messages go to a writer built from the stream alone. All others go to the
 * JAXB data writer built with the shared context.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlAckMessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlDataMessageWriter;

/**
 * Writes XML messages to the output stream.
 *
 *
 */
public class XmlMessageWriter
    implements MessageWriter {
  private MessageWriter ack;
  private MessageWriter normal;

  public XmlMessageWriter(final JAXBContext context, final OutputStream os)
      throws JAXBException {
    this.ack    = new XmlAckMessageWriter(os);
    this.normal = new XmlDataMessageWriter(context, os);
  }

  @Override
  public void write(final Message message)
      throws IOException {
    // The message and its header must be non-null; the header is read before either writer is
    // chosen.
    if (message.getHeader().isAck()) {
      this.ack.write(message);
    } else {
      this.normal.write(message);
    }
  }
}
