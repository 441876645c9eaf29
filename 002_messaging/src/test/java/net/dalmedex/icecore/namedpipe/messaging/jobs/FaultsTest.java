/*
 * Checks separate cases through the public messaging API. They cover remote exceptions reaching
 * the caller, per-connection forged commands, a peer ending the stream, and connection
 * intercepters. They also cover boxed and XML-encoded parameter values, an idle web socket,
 * restarting an actor queue, hashing of array data, and where the XML handshake reader leaves the
 * stream. Most tests open a server through Peers in try-with-resources. The queue, hashing and
 * handshake tests run without a server.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import net.dalmedex.icecore.namedpipe.messaging.ActorMessagingQueue;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.MessageActor;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.ServerStartedMessageService;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientConnectionIntercepter;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientConnectionTransportContext;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;
import net.dalmedex.icecore.namedpipe.messaging.message.xml.io.XmlClientHandshakeReader;

/**
 * The faults that gave wrong results on the jobs' own paths, each seen through the public API.
 */
class FaultsTest {

	@Test
	void remoteExceptionReachesTheCaller() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, new Legacy.Factory("server"))) {
			ClientMessageService client = peers.connect(Peers.NAME, "c", new Peers.Listener(), null, new Legacy.Echo());
			CommandInvokeException e = assertThrows(CommandInvokeException.class,
					() -> client.getCommand(Legacy.Echo.class).echo("boom"));
			// The caller's CommandInvokeException must carry the text of the exception thrown on
			// the server; the message is printed if the check fails.
			assertTrue(e.getMessage().contains("boom from server"), e.getMessage());
			client.close();
		}
	}

	@Test
	void eachServerConnectionReachesItsOwnClient() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			ClientMessageService a = peers.connect(Peers.NAME, "a", new Peers.Listener(), null);
			ClientMessageService b = peers.connect(Peers.NAME, "b", new Peers.Listener(), null);
			// The server registers a connection just after its handshake answer.
			assertTrue(Peers.await(() -> peers.server.getActiveConnections().size() == 2));
			Set<String> answers = new HashSet<>();
			for (ServerStartedMessageService connection : peers.server.getActiveConnections()) {
				// Each server-side connection asks its own client who it is. Two distinct answers
				// show that neither connection reached the other's client.
				answers.add(connection.getForgedCommand(Greeter.class).whoAmI());
			}
			assertEquals(new HashSet<>(Arrays.asList("a", "b")), answers);
			a.close();
			b.close();
		}
	}

	@Test
	void peerEndingTheStreamEndsTheService() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			// The relay gets the server's port from the text after the last colon of the server
			// URI. The client connects to the relay's port instead, so closing the relay cuts the
			// stream.
			Relay relay = new Relay(Integer.parseInt(peers.uri.substring(peers.uri.lastIndexOf(':') + 1)));
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(Peers.NAME);
			context.setTransportUri("socket:127.0.0.1:" + relay.getPort());
			context.setForgedCommandPackages(Collections.singleton(Peers.PACKAGE));
			// Two connect attempts 100 ms apart keep the wait for the close short once the relay
			// is gone.
			context.setMaxConnectAttempts(2);
			context.setConnectRetryInterval(100);
			Peers.Listener listener = new Peers.Listener();
			ClientMessageService client = new ClientMessageService(listener, context, null);
			client.start();
			assertEquals("Hello x", client.getForgedCommand(Greeter.class).greet("x"));

			// The stream ends cleanly, and nothing is left to reconnect to.
			relay.close();
			assertTrue(listener.closed.await(10, TimeUnit.SECONDS));
		}
	}

	@Test
	void intercepterSeesTcpConnectionsAndLetsThemThrough() throws Exception {
		Counter counter = new Counter();
		ServerMessageServiceContext context = new ServerMessageServiceContext();
		context.setIntercepter(counter);
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null, context)) {
			ClientMessageService client = peers.connect(null);
			assertEquals("Hello x", client.getForgedCommand(Greeter.class).greet("x"));
			// The intercepter returned false and the greeting still succeeded, so false lets a
			// connection through. One client gives exactly one interception.
			assertEquals(1, counter.seen.get());
			client.close();
		}
	}

	@Test
	void boxedParametersAreInvoked() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.GOOGLE_PROTOBUF, null)) {
			ClientMessageService client = peers.connect(null);
			// 21 is boxed to Integer for the call, and the result must come back as the Integer
			// 42.
			assertEquals(Integer.valueOf(42), client.getForgedCommand(Greeter.class).twice(21));
			client.close();
		}
	}

	@Test
	void xmlValuesArriveAsSent() throws Exception {
		try (Peers peers = new Peers("socket", MessageProtocol.XML, null)) {
			ClientMessageService client = peers.connect(null);
			Greeter greeter = client.getForgedCommand(Greeter.class);
			// Checks values at the edges of XML text encoding: tiny numbers that Java prints in
			// exponent form, and empty int, String and boolean arrays, must all come back
			// unchanged.
			assertEquals("1.23456789E-7|2.5E-8|[]|[]|[]",
					greeter.describe(1.23456789e-7, 2.5e-8f, new int[0], new String[0], new boolean[0]));
			assertEquals("0.1|-3.0|[1]|[a, ]|[true]",
					greeter.describe(0.1, -3f, new int[] { 1 }, new String[] { "a", "" }, new boolean[] { true }));
			client.close();
		}
	}

	@Test
	void quietWebSocketConnectionStaysUp() throws Exception {
		Counter counter = new Counter();
		ServerMessageServiceContext context = new ServerMessageServiceContext();
		context.setIntercepter(counter);
		try (Peers peers = new Peers("web_socket", MessageProtocol.GOOGLE_PROTOBUF, null, context)) {
			Peers.Listener listener = new Peers.Listener();
			ClientMessageService client = peers.connect(Peers.NAME, "quiet", listener, null);
			// Stays idle four seconds before the next call. The call must still be answered, the
			// intercepter must have seen only one connection, so none was replaced, and the
			// listener must not be closed.
			Thread.sleep(4000);
			assertEquals("Hello again", client.getForgedCommand(Greeter.class).greet("again"));
			assertEquals(1, counter.seen.get());
			assertFalse(listener.closed.await(0, TimeUnit.SECONDS));
			client.close();
		}
	}

	@Test
	void queueStartedAgainAtOnceKeepsItsMessages() throws Exception {
		ClientMessageServiceContext context = new ClientMessageServiceContext();
		context.setMessageServiceName(Peers.NAME);
		context.setTransportUri("socket:127.0.0.1:" + Peers.freePort());
		List<String> handled = new CopyOnWriteArrayList<>();
		CountDownLatch release = new CountDownLatch(1);
		SlowToStop queue = new SlowToStop(new ClientMessageService(new Peers.Listener(), context, null), message -> {
			handled.add(message);
			release.await();
		});
		queue.start();
		Thread.sleep(100);
		// close followed at once by start must not lose the two messages told afterwards, even
		// while the old thread still sleeps inside SlowToStop's take.
		queue.close();
		queue.start();
		queue.tell("a");
		queue.tell("b");
		// The 600 ms wait outlasts the 300 ms the old thread sleeps in take. The actor blocks on
		// release after its first message, so the second is handled only after countDown.
		Thread.sleep(600);
		release.countDown();
		assertTrue(Peers.await(() -> handled.size() == 2), handled.toString());
		queue.close();
	}

	@Test
	void messagesWithEqualArraysHashAlike() {
		Set<MessageData> messages = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			MessageData data = new MessageData();
			data.putIntArray("values", new int[] { 1, 2 });
			messages.add(data);
		}
		// Two MessageData objects holding equal int arrays must be equal and hash alike, so the
		// set keeps one.
		assertEquals(1, messages.size());
	}

	@Test
	void xmlHandshakeLeavesTheNextMessageInTheStream() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream("ACCEPTED:7:\n<next/>\n".getBytes(StandardCharsets.UTF_8));
		assertEquals(Integer.valueOf(7), new XmlClientHandshakeReader(in).read().getConnectionId());
		// The handshake reader must consume only its own line, so a reader opened afterwards on
		// the same stream still finds the next message.
		assertEquals("<next/>", new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine());
	}

	/** A queue whose thread, once interrupted, is slow to see it, as on a busy machine. */
	static class SlowToStop extends ActorMessagingQueue<String> {
		SlowToStop(MessageService<?> service, MessageActor<String> actor) {
			// When interrupted, this queue's take sleeps 300 ms before rethrowing, which keeps the
			// old consumer thread alive past a quick restart.
			super(service, "slow", new LinkedBlockingQueue<String>() {
				@Override
				public String take() throws InterruptedException {
					try {
						return super.take();
					} catch (InterruptedException e) {
						Thread.sleep(300);
						throw e;
					}
				}
			});
			setActor(actor);
		}
	}

	/** Counts the connections that a server sees, and lets each through. */
	static class Counter implements ClientConnectionIntercepter<ClientConnectionTransportContext> {
		final AtomicInteger seen = new AtomicInteger();

		@Override
		public boolean intercept(ClientConnectionTransportContext context) throws IOException {
			seen.incrementAndGet();
			// false is the answer that lets the connection through, as the successful calls in the
			// tests that use this class show.
			return false;
		}

		@Override
		public void serverClosed() {
		}
	}
}
