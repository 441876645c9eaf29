package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.Transport;

/**
 * Factory to create a {@link Transport} used by the
 * particular implementation of {@link MessageService}
 */
interface TransportFactory<T extends Transport>
{
    /**
     * The server-side implementation ignores the descriptor and returns a transport that is
     * already started.
     */
    T create(MessageServiceDescriptor messageServiceDescriptor);
}
