package net.dalmedex.icecore.namedpipe.messaging.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Jobs 9 and 10, and the error paths of connecting: the WebSocket transport, repair after a
 * broken socket, an unknown transport and a rejected service name.
 */
class TransportJobsTest {

	@Test
	void webSocketCarriesCommands() throws Exception {
		try (Peers peers = new Peers("web_socket", MessageProtocol.GOOGLE_PROTOBUF, new Legacy.Factory("server"))) {
			ClientMessageService client = peers.connect(Peers.NAME, "ws", new Peers.Listener(), null, new Legacy.Echo());
			assertEquals("Hello web", client.getForgedCommand(Greeter.class).greet("web"));
			assertEquals("server: hi", client.getCommand(Legacy.Echo.class).echo("hi"));
			Greeter back = peers.server.getActiveConnections().iterator().next().getForgedCommand(Greeter.class);
			assertEquals("ws", back.whoAmI());
			client.close();
		}
	}

	@Test
	void brokenSocketIsRepairedWithTheSameConnection() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null);
				Relay relay = new Relay(Integer.parseInt(peers.uri.substring(peers.uri.lastIndexOf(':') + 1)))) {
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(Peers.NAME);
			context.setTransportUri("socket:127.0.0.1:" + relay.getPort());
			context.setForgedCommandPackages(Collections.singleton(Peers.PACKAGE));
			context.setConnectRetryInterval(200);
			ClientMessageService client = new ClientMessageService(new Peers.Listener(), context, null);
			client.start();
			Greeter greeter = client.getForgedCommand(Greeter.class);
			assertEquals("Hello one", greeter.greet("one"));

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
			context.setTransportUri("carrier_pigeon:127.0.0.1:1");
			IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
					() -> new ClientMessageService(new Peers.Listener(), context, null));
			assertTrue(unknown.getMessage().contains("unknown connection type"));

			assertThrows(MessageException.class, () -> peers.connect("other", "x", new Peers.Listener(), null));
			assertTrue(peers.server.getActiveConnections().isEmpty());
		}
	}
}
