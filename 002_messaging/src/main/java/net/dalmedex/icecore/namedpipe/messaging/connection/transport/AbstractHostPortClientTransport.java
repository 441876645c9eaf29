/*
 * Adds a host and port to the client transport and checks them at construction. The host must be
 * non-null and non-empty, and the port must lie in the inclusive range declared on the server
 * host/port transport, 0 to 65535. Invalid values raise IllegalArgumentException after the
 * superclass constructor has already run.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public abstract class AbstractHostPortClientTransport extends AbstractClientTransport {
	
	private final String host;
	private final int port;

	public AbstractHostPortClientTransport(MessageService<?> messageService,
			int maxConnectAttempts, long connectRetryInterval, String serverName, int connectTimeout, int verificationTimeout,
			MessageProtocolContext protocolContext,
			String host, int port) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName, connectTimeout, verificationTimeout, protocolContext);
		if (host == null || host.length() <= 0) {
			throw new IllegalArgumentException("Must specify host");
		}
		this.host = host;
		// These bounds are the server class's constants, so client and server accept the same port
		// range.
		if (port < AbstractHostPortServerTransport.MIN_PORT) {
			throw new IllegalArgumentException("Port cannot be less than " + AbstractHostPortServerTransport.MIN_PORT);
		}
		if (port > AbstractHostPortServerTransport.MAX_PORT) {
			throw new IllegalArgumentException("Port cannot be greater than " + AbstractHostPortServerTransport.MAX_PORT);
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
