/*
 * Server-side service context that adds two settable slots to the common context: the command
 * invokers context for broadcast commands, and a client connection intercepter. Both start null
 * and are set and read through plain accessors, with no locking or validation.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.CommandInvokersContext;
import net.dalmedex.icecore.namedpipe.messaging.command.broadcast.BroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ClientConnectionIntercepter;

public class ServerMessageServiceContext extends AbstractMessageServiceContext
{
    private CommandInvokersContext<BroadcastCommandInvoker> broadcastCommandInvokersContext;
    
    /**
     * Typed with a wildcard, so an intercepter of any type can be stored.
     */
    private ClientConnectionIntercepter<?> intercepter; 

    public CommandInvokersContext<BroadcastCommandInvoker> getBroadcastCommandInvokersContext()
    {
        return broadcastCommandInvokersContext;
    }

    public void setBroadcastCommandInvokersContext(CommandInvokersContext<BroadcastCommandInvoker> broadcastCommandInvokersContext)
    {
        this.broadcastCommandInvokersContext = broadcastCommandInvokersContext;
    }

    public ClientConnectionIntercepter<?> getIntercepter()
    {
        return intercepter;
    }

    public void setIntercepter(ClientConnectionIntercepter<?> intercepter)
    {
        this.intercepter = intercepter;
    }
    
}
