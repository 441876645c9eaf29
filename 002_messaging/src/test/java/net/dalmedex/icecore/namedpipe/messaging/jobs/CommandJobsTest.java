/*
 * Starts a server and clients through Peers over the socket transport and checks behaviour end to
 * end through the public API. It covers a legacy command answered by the other side, broadcasts
 * reaching every client, and data-sync proxy calls arriving in order. It also covers ping traffic
 * updating the connection statistics, and closing from either side. Each test opens Peers in
 * try-with-resources, so the server is closed even when an assertion fails.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.DataSyncProxy;
import net.dalmedex.icecore.namedpipe.messaging.PingCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.broadcast.BroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Jobs 2 and 4 to 7 over TCP/IP (job 2 over each protocol): legacy commands, broadcasts, data-sync proxies, ping and
 * shutdown.
 */
class CommandJobsTest {

	/**
	 * Runs once per MessageProtocol constant, so the legacy path is checked for each wire format.
	 */
	@ParameterizedTest
	@EnumSource(MessageProtocol.class)
	void legacyCommandIsAnsweredByTheInvokeableTheOtherSideMakes(MessageProtocol protocol) throws Exception {
		try (Peers peers = new Peers("socket", protocol, new Legacy.Factory("server"))) {
			ClientMessageService client = connectWithEcho(peers, "client");
			// The reply's prefix matches the identity given to the server's Legacy.Factory,
			// showing that the server side answered.
			assertEquals("server: hi", client.getCommand(Legacy.Echo.class).echo("hi"));
			client.close();
		}
	}

	@Test
	void broadcastsReachEveryClient() throws Exception {
		ServerMessageServiceContext context = new ServerMessageServiceContext();
		context.setBroadcastCommandInvokersContext(() -> Arrays.<BroadcastCommandInvoker>asList(new Legacy.Shout()));
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, new Legacy.Factory("server"), context)) {
			ClientMessageService a = peers.connect(Peers.NAME, "a", new Peers.Listener(), new Legacy.Factory("a"));
			ClientMessageService b = peers.connect(Peers.NAME, "b", new Peers.Listener(), new Legacy.Factory("b"));
			// Waiting for two registered connections makes sure the broadcast has both clients to
			// reach.
			assertTrue(Peers.await(() -> peers.server.getActiveConnections().size() == 2));

			// Sorting makes the comparison independent of the order in which the two clients
			// answer.
			List<String> replies = peers.server.getBroadcastCommand(Legacy.Shout.class).shout("hey").stream()
					.map(d -> d.getString("reply")).sorted().collect(Collectors.toList());
			assertEquals(Arrays.asList("a: hey", "b: hey"), replies);

			// POSTED is a static list, so it is cleared first to count only this test's posts.
			NoticeImpl.POSTED.clear();
			peers.server.getForgedBroadcastCommand(Notice.class).post("news");
			assertTrue(Peers.await(() -> NoticeImpl.POSTED.size() == 2));
			assertEquals(Arrays.asList("news", "news"), NoticeImpl.POSTED);
			a.close();
			b.close();
		}
	}

	@Test
	void dataSyncProxyReachesTheObjectTheOtherSideMade() throws Exception {
		Legacy.Factory serverFactory = new Legacy.Factory("server");
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, serverFactory)) {
			ClientMessageService client = peers.connect(null);
			DataSyncProxy proxy = (DataSyncProxy) client.createProxy(new Legacy.Note());
			proxy.sendCreate(text("one"));
			proxy.sendUpdate(text("two"));
			proxy.sendDelete();
			proxy.destroy(true);

			// Waits until the server factory holds one note that has received all four calls. If
			// the assertion fails, the message supplier prints the notes.
			assertTrue(Peers.await(() -> serverFactory.notes.size() == 1 && serverFactory.notes.get(0).received.size() == 4),
					() -> "received " + serverFactory.notes);
			// Create, update, delete and destroy must arrive in the order they were sent.
			assertEquals(Arrays.asList("CREATE one", "UPDATE two", "DELETE", "destroyed"), serverFactory.notes.get(0).received);
			client.close();
		}
	}

	@Test
	void pingAnswersAndTheStatusCountsTheTraffic() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			ClientMessageService client = peers.connect(null);
			client.getCommand(PingCommandInvoker.class).doPing();
			// After one ping, both directions must have recorded a last message time.
			assertNotNull(client.getConnectionStatus().getInboundMessageStatistics().getLastMessageTime());
			assertNotNull(client.getConnectionStatus().getOutboundMessageStatistics().getLastMessageTime());
			client.close();
		}
	}

	@Test
	void closingEitherSideClosesTheOther() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			Peers.Listener first = new Peers.Listener();
			ClientMessageService a = peers.connect(Peers.NAME, "a", first, null);
			assertTrue(Peers.await(() -> peers.server.getActiveConnections().size() == 1));
			a.close();
			assertTrue(Peers.await(() -> peers.server.getActiveConnections().isEmpty()));

			Peers.Listener second = new Peers.Listener();
			peers.connect(Peers.NAME, "b", second, null);
			Peers.Listener third = new Peers.Listener();
			peers.connect(Peers.NAME, "c", third, null);
			// Closing one server-side connection must leave exactly one registered, whichever of b
			// and c it served.
			peers.server.getActiveConnections().iterator().next().close();
			assertTrue(Peers.await(() -> peers.server.getActiveConnections().size() == 1));
			peers.server.close();
			// Closing the whole server must reach every remaining client's listener within ten
			// seconds.
			assertTrue(second.closed.await(10, TimeUnit.SECONDS));
			assertTrue(third.closed.await(10, TimeUnit.SECONDS));
		}
	}

	private static MessageData text(String text) {
		MessageData data = new MessageData();
		data.putString("text", text);
		return data;
	}

	private static ClientMessageService connectWithEcho(Peers peers, String identity) throws Exception {
		return peers.connect(Peers.NAME, identity, new Peers.Listener(), null, new Legacy.Echo());
	}
}
