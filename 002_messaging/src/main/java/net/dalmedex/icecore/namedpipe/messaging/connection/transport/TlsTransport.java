/*
 * Client-side TLS counterpart that swaps only socket creation of the TCP/IP transport for the
 * shared TLS context's factory, passing every constructor argument to the parent.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public class TlsTransport extends TcpIpTransport {

	public TlsTransport(MessageService<?> messageService, int maxConnectAttempts,
			long connectRetryInterval, String serverName, String host,
			int port, int connectTimeout, int verificationTimeout,
			MessageProtocolContext protocolContext) {
		super(messageService, maxConnectAttempts, connectRetryInterval,
				serverName, host, port, connectTimeout, verificationTimeout,
				protocolContext);
	}

	@Override
	protected Socket createSocket() throws IOException {
		SSLContext sslContext = TlsUtility.getSSlContext();
		// The no-argument factory call returns an unconnected socket, so connecting is left to the
		// caller. Unlike the server, no protocol list is set, so the context's defaults apply.
		return sslContext.getSocketFactory().createSocket();
	}
}
