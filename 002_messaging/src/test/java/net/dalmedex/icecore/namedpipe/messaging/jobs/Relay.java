package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback TCP relay in front of a server, standing for the network between it and a client:
 * break() resets every connection through it, as a failing network does.
 */
public class Relay implements AutoCloseable {

	private final ServerSocket listener;
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();
	private volatile boolean closed;

	public Relay(int targetPort) throws IOException {
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket in = listener.accept();
					if (closed) {
						in.close();
						return;
					}
					Socket out = new Socket(InetAddress.getLoopbackAddress(), targetPort);
					sockets.add(in);
					sockets.add(out);
					pump(in, out);
					pump(out, in);
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public void breakConnections() throws IOException {
		for (Socket socket : sockets) {
			if (!socket.isClosed()) {
				socket.setSoLinger(true, 0);
				socket.close();
			}
		}
		sockets.clear();
	}

	private static void pump(Socket from, Socket to) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[8192];
			try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
				int read;
				while ((read = in.read(buffer)) >= 0) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				// broken
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops relaying: every connection through it ends cleanly, and no new one is taken. */
	@Override
	public void close() throws IOException {
		closed = true;
		listener.close();
		for (Socket socket : sockets) {
			socket.close();
		}
	}
}
