/*
 * Client transport that connects to a web socket server with Jetty's WebSocketClient. connectImpl
 * builds and starts the client, connects a WebSocketTransportAdapter, blocks until the session
 * exists, and hands the adapter's streams to the base class. cleanupResources undoes this by
 * closing the session and then stopping the client.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Future;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClientTransport extends AbstractHostPortClientTransport {
	/**
	 * Both client and session are set during each connect and released in cleanupResources.
	 */
	private WebSocketClient client;
	private Session session;
	
	private final static Logger LOG = LoggerFactory.getLogger(WebSocketClientTransport.class);
	
	private final long idleTimeout;

	/**
	 * idleTimeout is the service's keep-alive interval in minutes, which the web socket's own idle
	 * timeout must outlast.
	 */
	public WebSocketClientTransport(MessageService<?> messageService, int maxConnectAttempts, long connectRetryInterval, String serverName, int connectTimeout, int verificationTimeout, MessageProtocolContext protocolContext, String host, int port, long idleTimeout) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName, connectTimeout, verificationTimeout, protocolContext, host, port);
		this.idleTimeout = idleTimeout;
	}

	@Override
	protected void connectImpl() throws IOException, InterruptedException {
		try {
		    // Establish Web Socket Connection
			URI uri = URI.create("ws://" + getHost() + ":" + getPort() + "/events/");
		    client = new WebSocketClient(); 
		    // Set on the policy before the client starts and connects.
		    client.getPolicy().setIdleTimeout(WebSocketTransportAdapter.getIdleTimeoutMillis(idleTimeout));
		    client.start();
		    WebSocketTransportAdapter socket = new WebSocketTransportAdapter(getMessageServiceDescriptor());
		    Future<Session> fut = client.connect(socket,uri);
		    // Blocks with no timeout until the handshake completes; a failed handshake surfaces as
		    // ExecutionException.
		    session = fut.get();
		    setInputStream(socket.getInputStream());
		    setOutputStream(socket.getOutputStream());
		} catch(Throwable t) {
			// Every Throwable, interruption included, leaves this method wrapped in an
			// IOException.
			throw new IOException(t);
		}
	}
	
	@Override
	protected void cleanupResources() {
		// The base cleanup runs first; the session is then closed before the client stops, and
		// each failure is only logged so the later step still runs.
		super.cleanupResources();
		if(session != null) {
			try {
				session.close();
			} catch (Exception e) {
				LogUtil.logError(LOG, "Error closing web socket session", getMessageServiceDescriptor(), e);
			}
		}

	    if(client != null) {
		    try {
				client.stop();
			} catch (Exception e) {
				LogUtil.logError(LOG, "Error stopping web socket client", getMessageServiceDescriptor(), e);
			}
	    }
	}
}
