/*
 * Server-side manager that adds nothing to the inherited behaviour; unlike the client manager,
 * start builds the connection over the transport's streams without first calling connect.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import net.dalmedex.icecore.namedpipe.messaging.ServerStartedMessageService;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public class ServerConnectionManager extends AbstractConnectionManager<ServerStartedTransport> {

	public ServerConnectionManager(
			ServerStartedMessageService messageService,
			ServerStartedTransport transport,
			MessageProtocolContext protocolContext) {

		super(messageService, transport, protocolContext);
	}
}
