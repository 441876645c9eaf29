/*
 * Runs once for each MessageProtocol constant, and each run starts its own loopback socket server
 * through Peers. One client, "alice", calls every Greeter method through a forged-command proxy
 * and checks each result against what GreeterImpl computes on the server. It then calls Motto,
 * whose only method comes from Supplier<String>. Finally it reverses the direction: the server
 * takes its single active connection, gets a Greeter proxy on it, and the client side answers. The
 * client is closed inside the try block, before Peers closes the server.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Jobs 1, 3 and 8: a client connects and calls forged commands with every kind of value, over
 * each protocol; the server calls one client back.
 */
class ForgedCommandJobTest {

	@ParameterizedTest
	@EnumSource(MessageProtocol.class)
	void forgedCommandsCarryEveryKindOfValue(MessageProtocol protocol) throws Exception {
		try (Peers peers = new Peers("socket", protocol, null)) {
			ClientMessageService client = peers.connect(Peers.NAME, "alice", new Peers.Listener(), null);
			Greeter greeter = client.getForgedCommand(Greeter.class);

			assertEquals("Hello Bob", greeter.greet("Bob"));
			// The expected sum is 1+2+3+4+1+5+65+7 = 88, because true counts as 1 and 'A' adds its
			// character code 65.
			assertEquals(1 + 2 + 3 + 4 + 1 + 5 + 'A' + 7,
					greeter.add(1, 2L, 3.0, 4f, true, (short) 5, 'A', (byte) 7));
			assertArrayEquals(new int[] { 3, 2, 1 }, greeter.reverse(new int[] { 1, 2, 3 }));
			assertArrayEquals(new String[] { "A", "B" }, greeter.upper(new String[] { "a", "b" }));
			assertEquals(Arrays.asList("a", "b", "c"), greeter.sorted(Arrays.asList("c", "a", "b")));
			assertEquals(new HashSet<>(Arrays.asList(1, 2)), greeter.distinct(new HashSet<>(Arrays.asList(1, 2))));
			Point moved = greeter.move(new Point(1, 2, "p", Arrays.asList("t1", "t2")), 10);
			// Only x moves (1 + 10 = 11). The label "p" and the tags pass through unchanged, which
			// shows that nested lists inside a complex type survive the round trip.
			assertEquals("p(11,2)[t1, t2]", moved.toString());
			Point[] mirrored = greeter.mirror(new Point[] { new Point(1, 2, "a", Arrays.asList("x")), new Point(3, 4, "b", Arrays.asList("y")) });
			assertEquals("[a(-1,-2)[x], b(-3,-4)[y]]", Arrays.toString(mirrored));
			List<Point> listed = greeter.listed(Arrays.asList(new Point(5, 6, "c", Arrays.asList("z"))));
			assertEquals("[c(5,6)[z]]", listed.toString());

			assertEquals("Keep it simple", client.getForgedCommand(Motto.class).get());

			// The answer is "server" because Peers.identify gave the server context a target
			// factory that names its GreeterImpl instances so.
			assertEquals("server", greeter.whoAmI());
			// There is exactly one connection, so iterator().next() below picks alice's.
			assertEquals(1, peers.server.getActiveConnections().size());
			Greeter back = peers.server.getActiveConnections().iterator().next().getForgedCommand(Greeter.class);
			assertEquals("alice", back.whoAmI());
			client.close();
		}
	}
}
