/*
 * Server-side message service built around a transport that is already started. The constructor
 * takes the service id and type from the transport's descriptor, and wraps the transport and the
 * forged command registry in factories that simply return them. Connections are handled by a
 * server connection manager, and closing the service also tells the owning server.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandRegistry;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.connection.ServerConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

/**
 * {@link net.dalmedex.icecore.namedpipe.messaging.MessageService} implementation for use by
 * a server application
 */
public class ServerStartedMessageService extends AbstractMessageService<ServerStartedTransport>
{
    private final MessageServiceServer messageServiceServer;

    public ServerStartedMessageService(MessageServiceEventListener messageServiceEventListener,
                                       ServerStartedTransport serverStartedTransport,
                                       MessageCreatableFactory factory,
                                       MessageServiceServer messageServiceServer,
                                       MessageServiceContext messageServiceContext,
                                       MessageProtocolContext protocolContext,
                                       MessageServiceForgedCommandRegistry forgedCommandRegistry) throws MessageException
    {
        // Both the id and the type come from the transport's descriptor, so the service and its
        // transport agree on identity.
        super(serverStartedTransport.getMessageServiceDescriptor().getId(),
              messageServiceEventListener,
              new ServerStartedTransportFactory(serverStartedTransport),
              factory,
              messageServiceContext,
              protocolContext,
              new ServerStartedForgedCommandRegistryFactory(forgedCommandRegistry),
              serverStartedTransport.getMessageServiceDescriptor().getType());

        this.messageServiceServer = messageServiceServer;
    }

    @Override
    protected ConnectionManager<ServerStartedTransport> createNew(ServerStartedTransport serverStartedTransport,
                                                                  MessageProtocolContext protocolContext)
    {
        // Called by the parent to build the connection manager for this service's transport.
        return new ServerConnectionManager(this, serverStartedTransport, protocolContext);
    }

    @Override
    protected String getEndPointName()
    {
        // Fixed name that marks this end of the connection as the server.
        return "SERVER";
    }

    public ServerStartedTransport getServerStartedTransport()
    {
        return getConnectionManager().getTransport();
    }

    @Override
    protected void doClose()
    {
        // The parent's close runs first, so the server is told only after this service has
        // finished closing.
        super.doClose();
        messageServiceServer.closed(this);
    }
}
