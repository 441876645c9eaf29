package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;

/**
 * {@link TransportFactory} instance used by
 * {@link net.dalmedex.icecore.namedpipe.messaging.ServerStartedMessageService} to pass a started
 * {@link net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport} into
 * the parent class's {@link AbstractMessageService} constructor. As the
 * {@link net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport}
 * is already started before it is required by the {@link AbstractMessageService} the
 * {@link TransportFactory} interface must still be honoured.
 * <p/>
 * This class assumes it will ALWAYS be called with a MessageServiceDescriptor equal to that of the transport passed
 * to it in the constructor!!
 */
class ServerStartedTransportFactory implements TransportFactory<ServerStartedTransport>
{
    private final ServerStartedTransport transport;

    public ServerStartedTransportFactory(ServerStartedTransport transport)
    {
        this.transport = transport;
    }

    @Override
    public ServerStartedTransport create(MessageServiceDescriptor messageServiceDescriptor)
    {
        return transport;
    }
}
