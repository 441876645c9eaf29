/*
 * TCP/IP started transport for one client connection; all behavior comes from
 * AbstractServerStartedTransport, and this class only ties the server transport type to
 * TcpIpServerTransport.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;

public class TcpIpServerStartedTransport extends AbstractServerStartedTransport {

	public TcpIpServerStartedTransport(MessageServiceDescriptor messageServiceDescriptor, int maxConnectAttempts,
			long connectRetryInterval, String serverName, TcpIpServerTransport serverTransport, Integer connectionId) {
		super(messageServiceDescriptor, maxConnectAttempts, connectRetryInterval, serverName, serverTransport,
				connectionId);
	}

}
