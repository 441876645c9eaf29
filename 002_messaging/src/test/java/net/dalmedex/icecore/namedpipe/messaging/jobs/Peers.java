/*
 * Starts a BasicMessageServiceServer on a free loopback port. The server scans this package for
 * forged commands and identifies itself as "server". The constructor waits up to ten seconds for
 * the server to report that it is ready. Then connect builds clients against the same uri, each
 * with its own identity, set through identify, which is how whoAmI tells the sides apart. close
 * shuts only the server, so tests close their clients themselves.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.dalmedex.icecore.namedpipe.messaging.AbstractMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.BasicMessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MessageCreatableFactory;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceEventListener;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServerEventListener;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.DefaultForgedCommandContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvokeableTargetFactory;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * A server and its clients on loopback, built as a caller of the library builds them.
 */
public class Peers implements AutoCloseable {

	public static final String NAME = "jobs";
	/**
	 * This package holds Greeter, Motto, Notice and their implementations, so both sides find the
	 * same forged commands.
	 */
	public static final String PACKAGE = Peers.class.getPackage().getName();

	public final String uri;
	public final MessageProtocol protocol;
	public final BasicMessageServiceServer server;
	/**
	 * One listener is shared by every server-side connection, so its latches count down only on
	 * the first start and the first close.
	 */
	public final Listener serverSide = new Listener();

	public Peers(String transport, MessageProtocol protocol, MessageCreatableFactory factory,
			ServerMessageServiceContext context) throws Exception {
		this.uri = transport + ":127.0.0.1:" + freePort();
		this.protocol = protocol;
		context.setMessageServiceName(NAME);
		context.setTransportUri(uri);
		context.setForgedCommandPackages(Collections.singleton(PACKAGE));
		identify(context, "server");
		// Released by serverReadyForConnections.
		CountDownLatch ready = new CountDownLatch(1);
		server = new BasicMessageServiceServer(new MessageServiceServerEventListener() {
			public MessageServiceEventListener getEventListenerForNewConnection() {
				return serverSide;
			}

			public void serverReadyForConnections() {
				ready.countDown();
			}

			public void serverConnectionFailed(Throwable cause) {
			}

			public void newClientConnectionFailed(Throwable cause) {
			}

			public void serverClosed() {
			}
		}, context, factory, protocol);
		server.start();
		// Returns as soon as the server is ready, or after ten seconds either way, because the
		// result is not checked.
		ready.await(10, TimeUnit.SECONDS);
	}

	public Peers(String transport, MessageProtocol protocol, MessageCreatableFactory factory) throws Exception {
		this(transport, protocol, factory, new ServerMessageServiceContext());
	}

	/** A client of the service serviceName, whose own forged commands answer as identity. */
	public ClientMessageService connect(String serviceName, String identity, Listener listener,
			MessageCreatableFactory factory, CommandInvoker... invokers) throws Exception {
		ClientMessageServiceContext context = new ClientMessageServiceContext();
		context.setMessageServiceName(serviceName);
		context.setTransportUri(uri);
		// At most two attempts, 200 ms apart, so a refused client fails quickly.
		context.setMaxConnectAttempts(2);
		context.setConnectRetryInterval(200);
		context.setForgedCommandPackages(Collections.singleton(PACKAGE));
		identify(context, identity);
		// The invokers are passed as given; when there are none, the supplier yields an empty
		// list.
		context.setCommandInvokersContext(() -> Arrays.asList(invokers));
		ClientMessageService client = new ClientMessageService(listener, context, factory, protocol);
		// A failed connection surfaces as an exception here, which the transport tests expect as
		// MessageException.
		client.start();
		return client;
	}

	public ClientMessageService connect(MessageCreatableFactory factory) throws Exception {
		// Uses the shared service name and the identity "client".
		return connect(NAME, "client", new Listener(), factory);
	}

	@Override
	public void close() {
		server.close();
	}

	/** The GreeterImpl that this side's forged commands run on answers whoAmI with this identity. */
	public static void identify(AbstractMessageServiceContext context, String identity) {
		context.setForgedCommandContext(new DefaultForgedCommandContext() {
			@Override
			public ForgedCommandInvokeableTargetFactory createForgedCommandInvokeableTargetFactory() {
				return clazz -> {
					// Needs a public no-argument constructor on each implementation class. Every
					// implementation in this package has one.
					Object target = clazz.newInstance();
					// Only GreeterImpl gets the identity; other targets are returned just as they
					// were made.
					if (target instanceof GreeterImpl) {
						((GreeterImpl) target).identity = identity;
					}
					return target;
				};
			}
		});
	}

	public static int freePort() throws IOException {
		// Port 0 lets the operating system pick a free port. The socket is closed before returning
		// so that the server can bind the port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Waits up to ten seconds for a condition. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms until a deadline 10000 ms away. It returns true at once if the
		// condition already holds, and false once the deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	public static class Listener implements MessageServiceEventListener {
		/**
		 * started counts down on messageServiceStarted. closed counts down on a normal close or a
		 * crash, whichever comes first.
		 */
		public final CountDownLatch started = new CountDownLatch(1);
		public final CountDownLatch closed = new CountDownLatch(1);

		public void setMessageService(MessageService<?> messageService) {
		}

		public void messageServiceStarting() {
		}

		public void messageServiceStarted() {
			started.countDown();
		}

		public void messageServiceWillClose() {
		}

		public void messageServiceClosed() {
			closed.countDown();
		}

		public void messageServiceCrashed() {
			closed.countDown();
		}
	}
}
