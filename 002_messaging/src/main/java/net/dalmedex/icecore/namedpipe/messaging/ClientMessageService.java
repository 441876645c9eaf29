package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.connection.ClientConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContextFactory;

/**
 * Concrete class intended to be used by Clients.
 *
 */
public class ClientMessageService extends AbstractMessageService<ClientTransport> {

	/**
	 * Construct using the provided event listener, create listener,
	 * client context, and protocol.
	 * @param messageServiceEventListener
	 * @param createListener
	 * @param context
	 * @param protocol
	 * @throws MessageException
	 */
	@Deprecated
	public ClientMessageService(MessageServiceEventListener messageServiceEventListener,
			CreateListener createListener, ClientMessageServiceContext context, MessageProtocol protocol)
			throws MessageException {
		// The legacy CreateListener is wrapped as a factory, so deprecated callers share the same
		// construction path.
		this(messageServiceEventListener, context, new MessageCreatableFactoryWrapper(createListener), MessageProtocolContextFactory.getContext(protocol));
	}

	/**
	 * Construct using the provided event listener, create listener,
	 * and client context.
	 * @param messageServiceEventListener
	 * @param createListener
	 * @param context
	 * @throws MessageException
	 */
	@Deprecated
	public ClientMessageService(MessageServiceEventListener messageServiceEventListener,
			CreateListener createListener, ClientMessageServiceContext context)
			throws MessageException {
		// Protocol defaults to GOOGLE_PROTOBUF.
		this(messageServiceEventListener, createListener, context, MessageProtocol.GOOGLE_PROTOBUF);
	}

	/**
	 * Construct using the provided event listener, client context,
	 * message creatable factory, and protocol.
	 * @param messageServiceEventListener
	 * @param context
	 * @param factory
	 * @param protocol
	 * @throws MessageException
	 */
	public ClientMessageService(MessageServiceEventListener messageServiceEventListener,
			ClientMessageServiceContext context, MessageCreatableFactory factory, MessageProtocol protocol)
			throws MessageException {
		this(messageServiceEventListener, context, factory, MessageProtocolContextFactory.getContext(protocol));
	}

	/**
	 * Construct using the provided event listener, client context,
	 * and message creatable factory.
	 * @param messageServiceEventListener
	 * @param context
	 * @param factory
	 * @throws MessageException
	 */
	public ClientMessageService(MessageServiceEventListener messageServiceEventListener,
			ClientMessageServiceContext context, MessageCreatableFactory factory)
			throws MessageException {
		// Protocol defaults to GOOGLE_PROTOBUF.
		this(messageServiceEventListener, context, factory, MessageProtocol.GOOGLE_PROTOBUF);
	}

	/**
	 * Construct using the provided event listener, client context,
	 * message creatable factory, and protocolContext.
	 * @param messageServiceEventListener
	 * @param context
	 * @param factory
	 * @param protocolContext
	 * @throws MessageException
	 */
	private ClientMessageService(MessageServiceEventListener messageServiceEventListener,
			ClientMessageServiceContext context, MessageCreatableFactory factory,
			MessageProtocolContext protocolContext)
			throws MessageException {
		// Every public constructor ends here. The transport factory and forged-command registry
		// both use the same client context, and the thread-name label is "client".
		super(messageServiceEventListener, new ClientTransportFactory(context, protocolContext),
				factory, context, protocolContext,new ClientForgedCommandRegistryFactory(context), "client");
	}

	/**
	 * Creates and returns new Connection Manager.
	 * @param transport
	 * @param protocolContext
	 * @return new ConnectionManager
	 */
	@Override
	protected ConnectionManager<ClientTransport> createNew(ClientTransport transport,
			MessageProtocolContext protocolContext) 
	{
		// Called by the base class to bind a client-side connection manager to a transport.
		return new ClientConnectionManager(this, transport, protocolContext);
	}

	@Override
	protected String getEndPointName() {
		return "CLIENT";
	}

	/**
	 * Returns the maximum time this service will attempt 
	 * to connect to a server.
	 * @return maximum time client will wait for a server to come up
	 */
	public long getMaxPossibleConnectTime() {
		// Read from the current connection manager's transport, so the value follows whichever
		// transport the URI parser created.
		return getConnectionManager().getTransport().getMaxPossibleConnectTime();
	}
}
