package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessagingReader;

public class XmlClientHandshakeReader implements MessagingReader<HandshakeResponse> {

    private final InputStream is;

    public XmlClientHandshakeReader(InputStream is) {
        this.is = is;
    }

    @Override
    public HandshakeResponse read() throws IOException {
        // Exactly one line is the handshake response. It is read a byte at a time, so the messages
        // that follow it stay in the stream for the message reader. At end of stream, with no
        // byte read, null is passed to deserialize unchanged.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return HandshakeResponse.deserialize(b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8));
    }

}
