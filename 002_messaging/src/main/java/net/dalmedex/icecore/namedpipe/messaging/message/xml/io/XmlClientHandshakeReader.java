package net.dalmedex.icecore.namedpipe.messaging.message.xml.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

        // Exactly one line is the handshake response. At end of stream readLine returns null, and
        // that null is passed to deserialize unchanged.
        return HandshakeResponse.deserialize(reader.readLine());
    }

}
