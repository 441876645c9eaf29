/*
 * Jetty web socket servlet that creates a fresh WebSocketServerTransportAdapter for each upgrade
 * request. configure sets the socket idle timeout from the service's keep-alive interval and
 * installs a creator. Each adapter gets its own descriptor, which shares the service name but has
 * a random id so its log lines can be told apart. It also gets the server transport and
 * intercepter that WebSocketServerTransport passed in.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.util.UUID;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketServerTransportServlet extends WebSocketServlet {
	private final MessageServiceDescriptor messageServiceDescriptor;
	private final WebSocketServerTransport server;
	private final ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter;
	
	private final static Logger LOG = LoggerFactory.getLogger(WebSocketServerTransportServlet.class);
	
	private final long idleTimeout;
	
	/**
	 * The class is Serializable through HttpServlet, so it declares a fixed version id.
	 */
	private final static long serialVersionUID = 8943255382498818788l;
	
	public WebSocketServerTransportServlet(MessageServiceDescriptor messageServiceDescriptor, WebSocketServerTransport server, ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter, long idleTimeout) {
		this.messageServiceDescriptor = messageServiceDescriptor;
		this.idleTimeout = idleTimeout;
		this.server = server;
		this.intercepter = intercepter;
	}

    /**
     * Jetty closes a connection after its idle timeout without traffic. Each peer pings after
     * idleTimeout minutes without sending, so the socket's timeout is twice that.
     */
    @Override
    public void configure(WebSocketServletFactory factory) {
        factory.getPolicy().setIdleTimeout(WebSocketTransportAdapter.getIdleTimeoutMillis(idleTimeout));
        
        LogUtil.logDebug(LOG, "Configuring web socket servlet factory", messageServiceDescriptor);
        // register a creator of the web socket adapters used for incoming requests
        factory.setCreator(new WebSocketCreator() {
        	@Override
			public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
        		MessageServiceDescriptor newMessageServiceDescriptor = new MessageServiceDescriptor() {
        			// Random UUID with hyphens removed, so the 36-character form becomes 32 hex
        			// characters.
        			private final String id = UUID.randomUUID().toString().replaceAll("-", "");
        			
					@Override
					public String getType() {
						// Marks the descriptor as belonging to one server connection rather than
						// to the service.
						return "server_connection";
					}

					@Override
					public String getName() {
						return messageServiceDescriptor.getName();
					}

					@Override
					public String getId() {
						return id;
					}        		
        		};
        		// Logs the parent service id under the new descriptor, so each connection can be
        		// traced back to its service.
        		LogUtil.logDebug(LOG, "Creating new web socket transport adapter (" + messageServiceDescriptor.getId() + ")", newMessageServiceDescriptor);
        		return new WebSocketServerTransportAdapter(newMessageServiceDescriptor, server, intercepter);
        	}});
        LogUtil.logDebug(LOG, "Web socket servlet factory configured", messageServiceDescriptor);
    }
}
