/*
 * Each test starts its own Peers server on a free port and closes it through try-with-resources.
 * The tests cover web sockets, carrying both legacy and forged commands, several web-socket
 * clients connecting at once, TLS, and a plain client that a TLS server refuses. They also cover
 * repair through a Relay whose sockets are reset, and two ways to fail at connect: an unknown
 * transport and a service name the server does not serve.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Jobs 9 and 10, TLS, and the error paths of connecting: the WebSocket and TLS transports, repair after a
 * broken socket, an unknown transport and a rejected service name.
 */
class TransportJobsTest {

	@Test
	void webSocketCarriesCommands() throws Exception {
		// The server side uses Legacy.Factory("server"), so Echo answers with "server: " in front
		// of the word.
		try (Peers peers = new Peers("web_socket", MessageProtocol.GOOGLE_PROTOBUF, new Legacy.Factory("server"))) {
			// The Echo instance is handed to the client so that getCommand(Legacy.Echo.class)
			// below can find it.
			ClientMessageService client = peers.connect(Peers.NAME, "ws", new Peers.Listener(), null, new Legacy.Echo());
			assertEquals("Hello web", client.getForgedCommand(Greeter.class).greet("web"));
			assertEquals("server: hi", client.getCommand(Legacy.Echo.class).echo("hi"));
			Greeter back = peers.server.getActiveConnections().iterator().next().getForgedCommand(Greeter.class);
			assertEquals("ws", back.whoAmI());
			client.close();
		}
	}

	@Test
	void webSocketClientsConnectingTogetherAreEachServed() throws Exception {
		try (Peers peers = new Peers("web_socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			// Four threads, so all four connects run at the same time.
			ExecutorService pool = Executors.newFixedThreadPool(4);
			List<Future<ClientMessageService>> clients = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				String identity = "ws" + i;
				// The loop variable is copied into identity because the lambda needs an
				// effectively final local.
				clients.add(pool.submit(() -> peers.connect(Peers.NAME, identity, new Peers.Listener(), null)));
			}
			for (Future<ClientMessageService> client : clients) {
				// Waits up to 30 seconds for each client, then checks that each one is served.
				assertEquals("Hello all", client.get(30, TimeUnit.SECONDS).getForgedCommand(Greeter.class).greet("all"));
			}
			for (Future<ClientMessageService> client : clients) {
				client.get().close();
			}
			pool.shutdownNow();
		}
	}

	@Test
	void tlsCarriesForgedCommands() throws Exception {
		try (Peers peers = new Peers("tls_socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			// Uses the service name "jobs" and the identity "client".
			ClientMessageService client = peers.connect(null);
			assertEquals("Hello tls", client.getForgedCommand(Greeter.class).greet("tls"));
			client.close();
		}
	}

	@Test
	void plainSocketClientCannotConnectToTlsServer() throws Exception {
		try (Peers peers = new Peers("tls_socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(Peers.NAME);
			context.setTransportUri(peers.uri.replace("tls_socket:", "socket:"));
			// A single attempt with 2-second timeouts makes the refusal come quickly.
			context.setMaxConnectAttempts(1);
			context.setConnectTimeout(2000);
			context.setVerificationTimeout(2000);
			ClientMessageService client = new ClientMessageService(new Peers.Listener(), context, null);
			assertThrows(MessageException.class, client::start);
			// The refused client leaves no connection behind on the server.
			assertTrue(peers.server.getActiveConnections().isEmpty());
		}
	}

	@Test
	void brokenSocketIsRepairedWithTheSameConnection() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null);
				Relay relay = new Relay(Integer.parseInt(peers.uri.substring(peers.uri.lastIndexOf(':') + 1)))) {
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(Peers.NAME);
			// The client reaches the server only through the relay, so resetting the relay's
			// sockets breaks this link.
			context.setTransportUri("socket:127.0.0.1:" + relay.getPort());
			context.setForgedCommandPackages(Collections.singleton(Peers.PACKAGE));
			context.setConnectRetryInterval(200);
			ClientMessageService client = new ClientMessageService(new Peers.Listener(), context, null);
			client.start();
			Greeter greeter = client.getForgedCommand(Greeter.class);
			assertEquals("Hello one", greeter.greet("one"));

			// After the reset, the next call must still succeed. The server must still show a
			// single connection, meaning the link was repaired rather than a second connection
			// added.
			relay.breakConnections();
			assertEquals("Hello two", greeter.greet("two"));
			assertEquals(1, peers.server.getActiveConnections().size());
			client.close();
		}
	}

	@Test
	void connectingFailsForAnUnknownTransportOrAnotherServiceName() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(Peers.NAME);
			// An unknown scheme is rejected in the constructor, before any connect is tried.
			context.setTransportUri("carrier_pigeon:127.0.0.1:1");
			IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
					() -> new ClientMessageService(new Peers.Listener(), context, null));
			assertTrue(unknown.getMessage().contains("unknown connection type"));

			// The server serves only "jobs", so a client asking for "other" fails in start and no
			// connection remains.
			assertThrows(MessageException.class, () -> peers.connect("other", "x", new Peers.Listener(), null));
			assertTrue(peers.server.getActiveConnections().isEmpty());
		}
	}
}
