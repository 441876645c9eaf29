/*
 * Sends two words through a peer's FIFOs and checks the counted, upper-cased answer.
 */
package net.dalmedex.icecore.namedpipe.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.dalmedex.icecore.namedpipe.messaging.example.MessagingExample;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

class NamedPipePeerTest {

	@Test
	void namedPipeClientGetsThePeersAnswer(@TempDir Path dir) throws Exception {
		String in = dir.resolve("in").toString();
		String out = dir.resolve("out").toString();
		try (NamedPipePeer peer = new NamedPipePeer(in, out, MessageProtocol.GOOGLE_PROTOBUF)) {
			assertEquals("2 words: OVER PIPES", MessagingExample.run("namedPipe:" + in + ":" + out,
					MessageProtocol.GOOGLE_PROTOBUF, new String[] { "over", "pipes" }));
		}
	}
}
