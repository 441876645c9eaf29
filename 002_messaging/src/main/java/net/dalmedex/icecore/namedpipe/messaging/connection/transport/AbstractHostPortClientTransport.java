package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

/**
 * Adds a validated host and port to the client transport.
 */
public abstract class AbstractHostPortClientTransport extends AbstractClientTransport {
	
	private final String host;
	private final int port;

	public AbstractHostPortClientTransport(MessageService<?> messageService,
			int maxConnectAttempts, long connectRetryInterval, String serverName, int connectTimeout, int verificationTimeout,
			MessageProtocolContext protocolContext,
			String host, int port) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName, connectTimeout, verificationTimeout, protocolContext);
		// A null or empty host is rejected. The port must be within 0 to 65535 inclusive, so 0 is
		// accepted.
		if (host == null || host.length() <= 0) {
			throw new IllegalArgumentException("Must specify host");
		}
		this.host = host;
		if (port < 0) {
			throw new IllegalArgumentException("Port cannot be less than 0");
		}
		if (port > 65535) {
			throw new IllegalArgumentException("Port cannot be greater than 65535");
		}
		this.port = port;
	}
	
	protected String getHost() {
		return host;
	}

	protected int getPort() {
		return port;
	}

}
