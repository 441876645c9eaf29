/*
 * Makes one round trip with the Words forged command. run starts a server on the URI unless it is
 * a named pipe, whose serving end is the peer. It then starts a client on the same URI and service
 * name, calls shout through the proxy from getForgedCommand, and closes the client and then the
 * server in finally blocks. Both contexts name the package of Words as the forged command package;
 * that package holds both the client interface and WordsCommand. startServer waits until the
 * server is ready or has failed, or for ten seconds at most.
 */
package net.dalmedex.icecore.namedpipe.messaging.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.dalmedex.icecore.namedpipe.messaging.BasicMessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceEventListener;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServerEventListener;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Serves the Words command on a transport URI (unless it is a named pipe, whose server is the
 * peer at the other end), calls it from a client with the given words and prints the reply.
 *
 * Usage: MessagingExample &lt;uri&gt; &lt;PROTOBUF|XML&gt; word...
 */
public class MessagingExample {

	/**
	 * The client and the server must share this service name for the client to reach this server.
	 */
	public static final String SERVICE_NAME = "example";

	public static void main(String[] args) throws Exception {
		// Fewer than two arguments prints the usage and exits with status 2; zero words is
		// allowed.
		if (args.length < 2) {
			System.err.println("Usage: MessagingExample <socket:host:port|tls_socket:host:port|web_socket:host:port|namedPipe:in:out> <PROTOBUF|XML> word...");
			System.exit(2);
		}
		System.out.println(run(args[0], protocol(args[1]), Arrays.copyOfRange(args, 2, args.length)));
	}

	public static MessageProtocol protocol(String name) {
		// Any other name gives protobuf, ignoring case: "xml" gives XML, "json" gives protobuf.
		return "XML".equalsIgnoreCase(name) ? MessageProtocol.XML : MessageProtocol.GOOGLE_PROTOBUF;
	}

	/** Runs the example once and gives the server's reply. */
	public static String run(String uri, MessageProtocol protocol, String[] words) throws Exception {
		// A namedPipe URI starts no server here, so server stays null and the finally block skips
		// it.
		BasicMessageServiceServer server = uri.startsWith("namedPipe:") ? null : startServer(uri, protocol);
		try {
			ClientMessageServiceContext context = new ClientMessageServiceContext();
			context.setMessageServiceName(SERVICE_NAME);
			context.setTransportUri(uri);
			context.setForgedCommandPackages(Collections.singleton(Words.class.getPackage().getName()));
			// The client reports no events, through Quiet.
			ClientMessageService client = new ClientMessageService(new Quiet(), context, null, protocol);
			client.start();
			try {
				// For the words a and b, the reply from WordsCommand is "2 words: A B".
				return client.getForgedCommand(Words.class).shout(words);
			} finally {
				// The client is closed before the outer finally closes the server.
				client.close();
			}
		} finally {
			if (server != null) {
				server.close();
			}
		}
	}

	/** A server that answers the Words command on the URI. */
	public static BasicMessageServiceServer startServer(String uri, MessageProtocol protocol) throws Exception {
		ServerMessageServiceContext context = new ServerMessageServiceContext();
		context.setMessageServiceName(SERVICE_NAME);
		context.setTransportUri(uri);
		context.setForgedCommandPackages(Collections.singleton(Words.class.getPackage().getName()));
		// Both the ready callback and the failure callback count the latch down, so the wait below
		// ends early either way.
		CountDownLatch ready = new CountDownLatch(1);
		BasicMessageServiceServer server = new BasicMessageServiceServer(new MessageServiceServerEventListener() {
			public MessageServiceEventListener getEventListenerForNewConnection() {
				return new Quiet();
			}

			public void serverReadyForConnections() {
				ready.countDown();
			}

			public void serverConnectionFailed(Throwable cause) {
				ready.countDown();
			}

			public void newClientConnectionFailed(Throwable cause) {
			}

			public void serverClosed() {
			}
		}, context, null, protocol);
		server.start();
		// The result of await is ignored: after ten seconds the server is returned even if it
		// isn't ready, and a failed start isn't reported to the caller.
		ready.await(10, TimeUnit.SECONDS);
		return server;
	}

	/** The example reacts to no service event. */
	static class Quiet implements MessageServiceEventListener {
		public void setMessageService(MessageService<?> messageService) {
		}

		public void messageServiceStarting() {
		}

		public void messageServiceStarted() {
		}

		public void messageServiceWillClose() {
		}

		public void messageServiceClosed() {
		}

		public void messageServiceCrashed() {
		}
	}
}
