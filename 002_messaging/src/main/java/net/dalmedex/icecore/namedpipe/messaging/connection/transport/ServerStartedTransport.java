/*
 * Server-side transport for one client connection; accept hands it a connection context, either on
 * the first connect or on a reconnect.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;

public interface ServerStartedTransport extends MessageServiceTransport {

	public void accept(ClientConnectionTransportContext context, boolean reconnect);

	public MessageServiceDescriptor getMessageServiceDescriptor();

}
