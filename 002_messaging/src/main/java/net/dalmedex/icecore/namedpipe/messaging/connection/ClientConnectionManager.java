/*
 * Client-side manager that connects its ClientTransport before the inherited start builds the
 * connection; repair uses the inherited reconnect path.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageService;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConnectionManager extends AbstractConnectionManager<ClientTransport> {

	private static final Logger log = LoggerFactory.getLogger(ClientConnectionManager.class);

	public ClientConnectionManager(
			ClientMessageService messageService,
			ClientTransport transport,
			MessageProtocolContext protocolContext) {

		super(messageService, transport, protocolContext);
	}

	@Override
	public void start() throws IOException, TransportUnavailableException {
		LogUtil.logDebug(log, "Connecting transport", getMessageService());
		// Must come before super.start(), which asks the transport for its streams; a connect
		// failure throws before any connection is built.
		getTransport().connect();
		super.start();
	}
}
