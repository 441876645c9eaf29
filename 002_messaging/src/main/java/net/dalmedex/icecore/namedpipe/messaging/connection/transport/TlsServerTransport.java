/*
 * Runs the TCP/IP server transport over TLS by overriding only how the listening socket is built,
 * so every constructor argument passes unchanged to the parent. The socket comes from the shared
 * TLS context's server factory and is limited to one protocol version.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public class TlsServerTransport extends TcpIpServerTransport {
	
	/**
	 * Only TLS 1.2 is allowed, so a client offering only other versions fails the handshake.
	 */
	private static final String[] ENABLED_PROTOCOLS = {"TLSv1.2"};

	public TlsServerTransport(int maxConnectAttempts,
			long connectRetryInterval,
			MessageServiceServer messageServiceServer,
			MessageProtocolContext protocolContext, String host, int port,
			ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter) {
		super(maxConnectAttempts, connectRetryInterval, messageServiceServer,
				protocolContext, host, port, intercepter);
	}

	@Override
	protected ServerSocket createSocket() throws IOException {
		SSLContext sslContext = TlsUtility.getSSlContext();
		// A backlog of -1 is not positive, so the platform's default queue length for pending
		// connections is used.
		SSLServerSocket serverSocket = (SSLServerSocket) sslContext.getServerSocketFactory().createServerSocket(getPort(), -1, getBindAddress()); 
		serverSocket.setEnabledProtocols(ENABLED_PROTOCOLS);
		return serverSocket;
	}
}
