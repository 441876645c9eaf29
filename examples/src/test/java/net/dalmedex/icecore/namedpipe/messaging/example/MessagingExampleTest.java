/*
 * Runs the messaging example over a local socket, checking the reply to three words, and over a
 * named pipe at missing paths, checking the wrapped start error and its logged cause.
 */
package net.dalmedex.icecore.namedpipe.messaging.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

class MessagingExampleTest {

	@Test
	void serverComputesTheReplyFromTheWords() throws Exception {
		int port;
		// Port 0 makes the system pick a free port; closing the socket lets the example bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertEquals("3 words: HELLO BIG WORLD", MessagingExample.run("socket:127.0.0.1:" + port,
				MessageProtocol.GOOGLE_PROTOBUF, new String[] { "hello", "big", "world" }));
	}

	@Test
	void missingNamedPipeFailsTheStart() {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error goes to a buffer so the logged cause can be checked afterwards.
		System.setErr(new PrintStream(log, true));
		try {
			MessageException e = assertThrows(MessageException.class, () -> MessagingExample.run(
					"namedPipe:/nonexistent/in:/nonexistent/out", MessageProtocol.GOOGLE_PROTOBUF, new String[] { "x" }));
			assertEquals("Messaging service start failed: Connection failed", e.getMessage());
		} finally {
			// Restoring in finally keeps a failing assertion from redirecting later tests' output.
			System.setErr(err);
		}
		assertTrue(log.toString().contains("Named pipe not found: /nonexistent/in"));
	}
}
