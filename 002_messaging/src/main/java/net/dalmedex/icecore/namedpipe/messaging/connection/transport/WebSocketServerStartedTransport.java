/*
 * Per-connection started transport for web sockets. It adds nothing to
 * AbstractServerStartedTransport beyond fixing the parent type to WebSocketServerTransport.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;

public class WebSocketServerStartedTransport extends AbstractServerStartedTransport {

	public WebSocketServerStartedTransport(MessageServiceDescriptor messageServiceDescriptor, int maxConnectAttempts, long connectRetryInterval, String serverName, WebSocketServerTransport parentTransport, Integer connectionId) {
		super(messageServiceDescriptor, maxConnectAttempts, connectRetryInterval, serverName, parentTransport, connectionId);
	}
}
