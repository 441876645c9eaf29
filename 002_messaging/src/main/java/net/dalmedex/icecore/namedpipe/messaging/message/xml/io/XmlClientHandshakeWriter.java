/*
 * Sends a handshake request as a single UTF-8 line, built from HandshakeRequest's serialized text
 * followed by '\n', and flushes it straight to the stream.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingWriter;

public class XmlClientHandshakeWriter implements MessagingWriter<HandshakeRequest> {

    private final OutputStream os;

    public XmlClientHandshakeWriter(OutputStream os) {
        this.os = os;
    }

    @Override
    public void write(HandshakeRequest toWrite) throws IOException {
        // A fresh writer wraps the stream on each call. It is flushed but not closed, because
        // closing it would also close os.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

        writer.write(HandshakeRequest.serialize(toWrite) + "\n");

        // Flush the stream
        writer.flush();
    }

}
