/*
 * Server-side counterpart that stores a listen host and port for subclasses. It rejects a null or
 * empty host, and any port outside MIN_PORT..MAX_PORT, with IllegalArgumentException. The
 * constructor passes the interceptor and the other settings straight to the generic server
 * transport.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public abstract class AbstractHostPortServerTransport<T extends ClientConnectionTransportContext> extends AbstractServerTransport<T> {
	
	private final String host;
	private final int port;

	/**
	 * Inclusive limits of the 16-bit port range. The client host/port transport also validates
	 * against these constants.
	 */
	public static final int MIN_PORT = 0;
	public static final int MAX_PORT = 65535;

	public AbstractHostPortServerTransport(int maxConnectAttempts, long connectRetryInterval,
			MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext,
			String host, int port, ClientConnectionIntercepter<T> interceptor) {
		super(maxConnectAttempts, connectRetryInterval, messageServiceServer, protocolContext, interceptor);
		if (host == null || host.length() <= 0) {
			throw new IllegalArgumentException("Must specify host");
		}
		this.host = host;
		if (port < MIN_PORT) {
			throw new IllegalArgumentException("Port cannot be less than " + MIN_PORT);
		}
		if (port > MAX_PORT) {
			throw new IllegalArgumentException("Port cannot be greater than " + MAX_PORT);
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
