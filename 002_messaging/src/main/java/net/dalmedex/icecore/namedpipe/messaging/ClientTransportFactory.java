/*
 * Creates client transports by parsing the transport URI through TransportUriParser, using the
 * client context and protocol context fixed at construction.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientTransport;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.TransportUriParser;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

class ClientTransportFactory implements TransportFactory<ClientTransport> {

	private final ClientMessageServiceContext context;
	private final MessageProtocolContext protocolContext;

	public ClientTransportFactory(ClientMessageServiceContext context, MessageProtocolContext protocolContext) {
		this.context = context;
		this.protocolContext = protocolContext;
	}

	@Override
	public ClientTransport create(MessageServiceDescriptor messageServiceDescriptor) {
		// The descriptor is cast to the raw MessageService type, so a descriptor that is not a
		// MessageService throws ClassCastException here.
		return TransportUriParser.parseClientUri((MessageService)messageServiceDescriptor, context, protocolContext);
	}

}
