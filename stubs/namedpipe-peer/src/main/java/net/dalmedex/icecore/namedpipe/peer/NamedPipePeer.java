/*
 * STAND-IN: the named-pipe peer. The named-pipe transport's real server half is a program outside
 * this project that creates the pipes; this small stand-in plays it on Linux. It creates the two
 * FIFOs with mkfifo and relays them to a BasicMessageServiceServer of this library on a loopback
 * socket, which answers the messaging example's Words command.
 */
package net.dalmedex.icecore.namedpipe.peer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.dalmedex.icecore.namedpipe.messaging.BasicMessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.example.MessagingExample;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Usage: NamedPipePeer &lt;inPipe&gt; &lt;outPipe&gt; [PROTOBUF|XML], with the pipes named as the
 * client names them (namedPipe:&lt;inPipe&gt;:&lt;outPipe&gt;): the peer writes the client's in
 * pipe and reads its out pipe. It serves one client after another until it is stopped.
 */
public class NamedPipePeer implements AutoCloseable {

	private final File inPipe;
	private final File outPipe;
	private final int port;
	private final BasicMessageServiceServer server;
	private final Thread thread;

	public NamedPipePeer(String inPipe, String outPipe, MessageProtocol protocol) throws Exception {
		this.inPipe = mkfifo(inPipe);
		this.outPipe = mkfifo(outPipe);
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		server = MessagingExample.startServer("socket:127.0.0.1:" + port, protocol);
		thread = new Thread(this::serve, "named pipe peer");
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: NamedPipePeer <inPipe> <outPipe> [PROTOBUF|XML]");
			System.exit(2);
		}
		NamedPipePeer peer = new NamedPipePeer(args[0], args[1],
				MessagingExample.protocol(args.length > 2 ? args[2] : "PROTOBUF"));
		System.out.println("Serving namedPipe:" + args[0] + ":" + args[1]);
		peer.thread.join();
	}

	private static File mkfifo(String path) throws IOException, InterruptedException {
		File fifo = new File(path);
		if (!fifo.exists() && new ProcessBuilder("mkfifo", path).inheritIO().start().waitFor() != 0) {
			throw new IOException("mkfifo failed for " + path);
		}
		return fifo;
	}

	/**
	 * Opens the pipes in the order the client does (its in pipe, then its out pipe), so neither
	 * side blocks the other, and relays them to the server until the client's session ends.
	 */
	private void serve() {
		while (!Thread.currentThread().isInterrupted()) {
			try (OutputStream toClient = new FileOutputStream(inPipe);
					InputStream fromClient = new FileInputStream(outPipe);
					Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				Thread back = relay(socket.getInputStream(), toClient);
				relay(fromClient, socket.getOutputStream()).join();
				socket.shutdownOutput();
				back.join(5000);
			} catch (IOException e) {
				System.err.println("Named pipe session failed: " + e);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static Thread relay(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[8192];
			try {
				int read;
				while ((read = in.read(buffer)) >= 0) {
					out.write(buffer, 0, read);
					out.flush();
				}
			} catch (IOException e) {
				// the session ended
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	@Override
	public void close() {
		thread.interrupt();
		server.close();
	}
}
