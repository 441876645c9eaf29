package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

/**
 * Command invoker to ping the remote end of the connection. By default a response is required.
 */
public class PingCommandInvoker extends AbstractControlCommandInvoker
{
    public PingCommandInvoker()
    {
        super(true);
    }

    /**
     * Lets subclasses choose whether the ping requires a response.
     */
    protected PingCommandInvoker(boolean responseRequired)
    {
        super(responseRequired);
    }

    public void doPing() throws CommandInvokeException
    {
        // A ping carries no arguments, so no data is sent.
        getProxy().invoke(null);
    }

    @Override
    public String getType()
    {
        return InternalMessageCreateableType.PING_INTERNAL.toString();
    }
}
