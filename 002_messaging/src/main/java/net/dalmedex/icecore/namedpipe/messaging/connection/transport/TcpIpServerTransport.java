/*
 * TCP/IP listening transport. createConnectionImpl binds a server socket, and
 * waitForClientConnection blocks in accept and wraps each socket as a connection context carrying
 * the intercepter. createNewImpl builds started transports with the next connection id. Accept
 * failures in a row count as per-client failures until they pass a limit or the transport is
 * closed, after which they mean the transport is unavailable.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.exception.NewClientConnectionFailedException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpServerTransport extends AbstractHostPortServerTransport<TcpIpClientConnectionTransportContext> {

	/**
	 * Limit on accept failures in a row before the transport is treated as unavailable.
	 */
	private static final int MAX_SUCCESSIVE_CLIENT_ACCEPT_FAILURES = 10;
	private final InetAddress bindAddress;
	/**
	 * Guards localPort, which is written by the thread that binds the socket and read by callers
	 * of getLocalPort.
	 */
	private final Object localPortLock = new Object();
	/**
	 * Stays -1 until the server socket is bound.
	 */
	private int localPort = -1;
	private ServerSocket serverSocket;
	private int successiveAcceptExceptionCount = 0;
	private static final Logger LOG = LoggerFactory.getLogger(TcpIpServerTransport.class);

	public TcpIpServerTransport(int maxConnectAttempts, long connectRetryInterval,
			MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext, String host, int port,
			ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter) {
		super(maxConnectAttempts, connectRetryInterval, messageServiceServer, protocolContext, host, port, intercepter);
		try {
			bindAddress = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getLocalPort() {
		synchronized (localPortLock) {
			return localPort;
		}
	}

	protected void createConnectionImpl() throws IOException {
		// Does not block
		serverSocket = createSocket();
		synchronized (localPortLock) {
			// Port 0 asks the system for a free port, so the actual port has to be read from the
			// bound socket.
			if (getPort() == 0) {
				localPort = serverSocket.getLocalPort();
			} else {
				localPort = getPort();
			}
			LogUtil.logDebug(LOG, "Using local port: " + localPort, getMessageServiceDescriptor());
		}
	}

	protected ServerSocket createSocket() throws IOException {
		// A backlog of -1 leaves the queue length at the default, and binding to bindAddress
		// limits which interface accepts connections.
		return new ServerSocket(getPort(), -1, bindAddress);
	}

	// Blocks waiting for new client connection
	protected ClientConnectionTransportContext waitForClientConnection()
			throws NewClientConnectionFailedException, TransportUnavailableException {
		try {
			Socket socket = serverSocket.accept();
			// A successful accept restarts the count, so only failures in a row count toward the
			// limit.
			successiveAcceptExceptionCount = 0;
			return new TcpIpClientConnectionTransportContext(getMessageServiceDescriptor().getId(),
					getMessageServiceDescriptor().getName(), socket, getIntercepter());
		} catch (IOException e) {
			successiveAcceptExceptionCount++;
			// Example: while the transport is open, failures 1 to 10 throw
			// NewClientConnectionFailedException and failure 11 throws
			// TransportUnavailableException; once the transport is closed, the first failure
			// already throws TransportUnavailableException.
			if (isOpen() && successiveAcceptExceptionCount <= MAX_SUCCESSIVE_CLIENT_ACCEPT_FAILURES) {
				throw new NewClientConnectionFailedException(e);
			} else {
				throw new TransportUnavailableException(e);
			}
		}
	}

	public ServerStartedTransport createNewImpl(MessageServiceDescriptor messageServiceDescriptor) {
		return new TcpIpServerStartedTransport(messageServiceDescriptor, getMaxConnectAttempts(),
				getConnectRetryInterval(), getMessageServiceServer().getName(), this, getNextConnectionId());
	}

	/**
	 * Closing the server socket makes an accept blocked in waitForClientConnection throw.
	 */
	protected void cleanupResources() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			LogUtil.logWarn(LOG, "Error closing server socket", getMessageServiceDescriptor(), e);
		}
	}

	protected InetAddress getBindAddress() {
		return bindAddress;
	}

}
