/*
 * Wraps one accepted socket as a connection context. initialize must run before the streams or
 * isIntercepted are used, because it creates the streams. The input is buffered so that an
 * intercepter can peek at the first bytes and the verifier still sees them afterwards.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.Socket;

import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpClientConnectionTransportContext extends AbstractClientConnectionTransportContext
		implements ClientConnectionTransportContext {

	private final Socket socket;
	private final ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter;
	private InputStream is;
	private OutputStream os;
	private static final Logger LOG = LoggerFactory.getLogger(TcpIpClientConnectionTransportContext.class);

	public TcpIpClientConnectionTransportContext(String serverId, String name, Socket socket,
			ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter) {
		super(serverId, name);
		this.socket = socket;
		this.intercepter = intercepter;
	}

	public void initialize() throws IOException {
		super.initialize();
		is = new BufferedInputStream(socket.getInputStream());
		os = socket.getOutputStream();
	}

	@Override
	protected String getRemoteAddress() {
		return "socket: " + socket.getInetAddress().toString() + ":" + socket.getPort();
	}

	public boolean isIntercepted() throws IOException {
		boolean intercepted = false;
		if (intercepter != null) {
			// The intercepter may read up to 1000 bytes and they are still rewound; if it reads
			// past that limit, the mark may be lost and reset can throw IOException.
			is.mark(1000);
			intercepted = intercepter.intercept(this);
			is.reset();
		}
		return intercepted;
	}

	/**
	 * Closing the socket also closes its streams. Errors are logged rather than thrown, so this
	 * can run inside a finally block.
	 */
	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.logError(LOG, "Error closing socket", getMessageServiceDescriptor(), e);
			}
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return is;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return os;
	}

}
