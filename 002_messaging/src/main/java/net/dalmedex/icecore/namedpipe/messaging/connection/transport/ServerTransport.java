/*
 * Listening side of a transport. It creates a started transport for each new client, finds one by
 * connection id for reconnects, and is told when a connection id closes.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;

public interface ServerTransport extends Transport, Runnable {

	public void start();

	public ServerStartedTransport getServerStartedTransport(Integer id);

	public MessageServiceServer getMessageServiceServer();

	public ServerStartedTransport createNew(MessageServiceDescriptor messageServiceDescriptor);

	public void closed(Integer connectionId);

}
