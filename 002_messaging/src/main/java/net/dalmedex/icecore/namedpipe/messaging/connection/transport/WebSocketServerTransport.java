package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.exception.NewClientConnectionFailedException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketServerTransport extends AbstractHostPortServerTransport<WebSocketClientConnectionTransportContext> {
	private Server server;
	
	/**
	 * Every read and write of nextSocket happens while holding this lock, which is also the
	 * monitor for all waits and notifications between acceptors and the server loop.
	 */
	private final Object nextSocketLock = new Object();
	private WebSocketClientConnectionTransportContext nextSocket;
	
	private final static Logger LOG = LoggerFactory.getLogger(WebSocketServerTransport.class);
	
	private final long idleTimeout;

	/**
	 * idleTimeout is the service's keep-alive interval in minutes, which the web sockets' own idle
	 * timeout must outlast.
	 */
	public WebSocketServerTransport(int maxConnectAttempts, long connectRetryInterval, MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext, String host, int port, ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter, long idleTimeout) {
		super(maxConnectAttempts, connectRetryInterval, messageServiceServer, protocolContext, host, port, intercepter);
		this.idleTimeout = idleTimeout;
	}

	@Override
	protected void createConnectionImpl() throws IOException {
		try {
			LogUtil.logInfo(LOG, "Launching Jetty server to host web socket server", getMessageServiceDescriptor());
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost(getHost());
			connector.setPort(getPort());
	        server.addConnector(connector);
 
	        // Setup the basic application "context" for this application at "/"
	        // This is also known as the handler tree (in jetty speak)
	        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
	        context.setContextPath( "/" );
	        server.setHandler(context);
 
	        // Add a websocket to a specific path spec
	        ServletHolder holderEvents = new ServletHolder("ws-events", new WebSocketServerTransportServlet(getMessageServiceDescriptor(), this, getIntercepter(), idleTimeout));
	        context.addServlet(holderEvents, "/events/*");
 
	        LogUtil.logInfo(LOG, "Jetty configured, starting...", getMessageServiceDescriptor());
	        // Binds the port; a failure such as a port already in use is wrapped in IOException
	        // below.
	        server.start();
	        LogUtil.logInfo(LOG, "Jetty started", getMessageServiceDescriptor());
		} catch(Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	protected ClientConnectionTransportContext waitForClientConnection() throws NewClientConnectionFailedException, TransportUnavailableException {
		ClientConnectionTransportContext toReturn;
		synchronized(nextSocketLock) {
			try {
				// Waits only when the slot is empty; acceptSocket or cleanupResources wakes it.
				if(nextSocket == null) {
					LogUtil.logInfo(LOG, "No web socket client ready, waiting for next connection", getMessageServiceDescriptor());
					nextSocketLock.wait();
				}
				// A wake-up from cleanupResources leaves the slot empty or the transport closed,
				// which becomes TransportUnavailableException instead of a connection.
				if(isOpen() && nextSocket != null) {
					LogUtil.logInfo(LOG, "Web socket client connected", getMessageServiceDescriptor());
					toReturn = nextSocket;
					nextSocket = null;
					// Emptying the slot and notifying lets an acceptor blocked on a full slot
					// store its connection.
					nextSocketLock.notify();
				} else {
					throw new TransportUnavailableException("WebSocket server transport has no client to handle");					
				}
			} catch (InterruptedException e) {
				LogUtil.logInfo(LOG, "Interrupted waiting for next web socket client connection", getMessageServiceDescriptor());
				// Restores the interrupt flag before turning the interruption into an unavailable
				// transport.
				Thread.currentThread().interrupt();
				throw new TransportUnavailableException(e);
			}
		}
		return toReturn;
	}
	
	/**
	 * Runs on a Jetty thread from the adapter's onWebSocketConnect and blocks that thread while
	 * the slot is full.
	 */
	public void acceptSocket(WebSocketClientConnectionTransportContext nextSocket) {
		synchronized(nextSocketLock) {
			try {
				LogUtil.logInfo(LOG, "New web socket client connection received", getMessageServiceDescriptor());
				// Waits again while another acceptor has refilled the slot, so no connection in it is
				// overwritten.
				while(this.nextSocket != null && isOpen()) {
					LogUtil.logDebug(LOG, "Busy handling previous web socket client connection", getMessageServiceDescriptor());
					nextSocketLock.wait();
				}
				// After close, the new connection is dropped without being stored and is only
				// logged.
				if(isOpen()) {
					LogUtil.logDebug(LOG, "Setting new connection as next web socet client connection to handle", getMessageServiceDescriptor());
					this.nextSocket = nextSocket;
					// Every waiter is woken, so the taker is reached even when other acceptors wait.
					nextSocketLock.notifyAll();
				} else {
					LogUtil.logInfo(LOG, "Web socket server exiting, ignoring new client connection", getMessageServiceDescriptor());
				}
			} catch (InterruptedException e) {
				LogUtil.logWarn(LOG, "Interrupted while waiting for server to deal with new web socket client connection", getMessageServiceDescriptor());
				// An interrupted acceptor drops its connection and restores the interrupt flag.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	@Override
	public ServerStartedTransport createNewImpl(MessageServiceDescriptor messageServiceDescriptor) {
		// Each started transport gets the next connection id and the server's name.
		return new WebSocketServerStartedTransport(messageServiceDescriptor, getMaxConnectAttempts(), getConnectRetryInterval(), getMessageServiceServer().getName(), this, getNextConnectionId());
	}

	@Override
	protected void cleanupResources() {
		// server is null when createConnectionImpl never ran.
		if(server != null) {
			try {
				server.stop();
			} catch (Exception e) {
				LogUtil.logWarn(LOG, "Error closing Jetty server", getMessageServiceDescriptor(), e);
			}
		}
		
		synchronized(nextSocketLock) {
			// Wakes waiters in both methods so they re-check isOpen and the slot instead of
			// staying blocked.
			nextSocketLock.notifyAll();
		}
	}
}
