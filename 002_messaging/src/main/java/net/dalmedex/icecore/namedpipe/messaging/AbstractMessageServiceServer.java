/*
 * Server side that accepts client connections. The constructor requires a non-empty service name,
 * resolves the protocol context and builds the server transport from the context. start creates
 * the server commands and then starts the transport. serverTransportStarted registers each started
 * transport as a new connected message service through the server command factory; on failure it
 * closes the transport and reports to the listener. Closing a connected service and closing the
 * server are synchronized on this object. Broadcast commands and active connections come from the
 * server command factory.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceServerCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerTransport;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.TransportUriParser;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContextFactory;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageServiceServer implements MessageServiceServer {
	private final String id;
	private final String type;
	private final MessageServiceServerEventListener messageServiceServerEventListener;
	private final MessageServiceServerCommandFactory serverCommandFactory;
	private final MessageCreatableFactory factory; 
	private final ServerMessageServiceContext context;
	private final MessageProtocolContext protocolContext;
	private final ServerTransport transport;
	
	private static final Logger LOG = LoggerFactory.getLogger(AbstractMessageServiceServer.class);

	public AbstractMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener, CreateListener createListener, ServerMessageServiceContext context, MessageProtocol protocol) throws MessageException {
		// A plain CreateListener is wrapped so it can serve as the MessageCreatableFactory.
		this(messageServiceServerEventListener, context, new MessageCreatableFactoryWrapper(createListener), protocol);
	}
	
	public AbstractMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener, ServerMessageServiceContext context, MessageCreatableFactory factory, MessageProtocol protocol) throws MessageException {
		// A null or empty service name throws IllegalArgumentException before any field is set.
		if (context.getMessageServiceName() != null && context.getMessageServiceName().length() > 0) {
			this.id = UUID.randomUUID().toString().replaceAll("-", "");
			// The id is a random UUID without dashes, and the type is always "server".
			this.type = "server";
			this.protocolContext = MessageProtocolContextFactory.getContext(protocol);
			this.messageServiceServerEventListener = messageServiceServerEventListener;
			this.serverCommandFactory = new MessageServiceServerCommandFactory(this, context);
			this.factory = factory;
			this.context = context;
			// The transport is built last, after every other field is set, and receives this
			// server and the protocol context.
			this.transport = TransportUriParser.parseServerUri(context, this, protocolContext);
		} else {
			throw new IllegalArgumentException("Must specify a name for the server");
		}
	}
	
	@Override
	public void start() {
		LogUtil.logDebug(LOG, "Message service server starting", this);
		LogUtil.logInfo(LOG, "Message service server using for " + protocolContext.getMessageProtocol() + " serialization", this);
		// Server commands exist before the transport starts.
		serverCommandFactory.createCommands();
		transport.start();
		LogUtil.logInfo(LOG, "Message service server started", this);
	}

	@Override
	public void serverTransportReady(ServerTransport transport) {
		messageServiceServerEventListener.serverReadyForConnections();
	}

	@Override
	public void serverTransportStarted(ServerStartedTransport transport) {
		ServerStartedMessageService messageService = null;
		Throwable initializeError = null;
		try {
			LogUtil.logDebug(LOG, "Message service server (" + getId() + ") started new client transport connection", transport.getMessageServiceDescriptor());
			// Each new connection asks the server listener for its own client event listener.
			MessageServiceEventListener messageServiceClient = messageServiceServerEventListener.getEventListenerForNewConnection();
			messageService = serverCommandFactory.registerNewConnectedMessageService(messageServiceClient, transport, factory, protocolContext);
		} catch (Throwable t) {
			initializeError = t;
			if (messageService != null) {
				messageService.close();
			} else {
				// Closing the transport itself can fail; that failure is logged, and the original
				// error is still reported.
				try {
					transport.close();
				} catch (IOException e) {
					LogUtil.logWarn(LOG, "Error closing failed connection transport", this, e);
				}
			}
		} finally {
			if (initializeError != null) {
				// Reported from finally, after cleanup, through the same path other callers use
				// for failed connections.
				newClientConnectionFailed(initializeError);
			}
		}
	}

	@Override
	public void newClientConnectionFailed(Throwable t) {
		LogUtil.logDebug(LOG, "Message service server failed to establish new client connection", this, t);
		messageServiceServerEventListener.newClientConnectionFailed(t);
	}

	@Override
	public void serverConnectionFailed(Throwable t) {
		LogUtil.logError(LOG, "Message service server connection failed and could not be re-established", this, t);
		messageServiceServerEventListener.serverConnectionFailed(t);
	}

	@Override
	public String getName() {
		return context.getMessageServiceName();
	}

	@Override
	public synchronized void closed(ServerStartedMessageService messageService) {
		// Releases the connection id in the transport, then drops the service from the command
		// factory's active set.
		transport.closed(messageService.getServerStartedTransport().getConnectionId());
		serverCommandFactory.messageServiceClosed(messageService);
	}

	@Override
	public synchronized void close() {
		LogUtil.logInfo(LOG, "Message service server closing", this);
		try {
			// A transport close failure is only logged; the finally block still closes the command
			// factory and notifies the listener.
			transport.close();
		} catch (IOException e) {
			LogUtil.logWarn(LOG, "Error closing message service server transport", this, e);
		} finally {
			serverCommandFactory.close();
			messageServiceServerEventListener.serverClosed();
			// The intercepter is optional, and it is notified only when the context supplies one.
			if (context.getIntercepter() != null) {
				context.getIntercepter().serverClosed();
			}
			LogUtil.logInfo(LOG, "Message service server closed", this);
		}
	}
	
	@Override
	public <CmdClass extends CommandInvoker> CmdClass getBroadcastCommand(Class<CmdClass> commandClass) {
		return serverCommandFactory.getLegacyBroadcastCommandInvoker(commandClass);
	}

	@Override
	public <CmdClass> CmdClass getForgedBroadcastCommand(Class<CmdClass> commandClass) {
		return serverCommandFactory.getForgedBroadcastCommandInvoker(commandClass);
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public Set<ServerStartedMessageService> getActiveConnections() {
		// The set comes straight from the server command factory.
		return serverCommandFactory.getActiveConnections();
	}
}
