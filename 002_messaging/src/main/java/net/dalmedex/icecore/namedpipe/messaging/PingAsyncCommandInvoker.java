package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Command invoker to ping the remote end without requiring a response.
 */
public class PingAsyncCommandInvoker extends PingCommandInvoker
{
    /**
     * Same ping type as PingCommandInvoker, but no response is required.
     */
    public PingAsyncCommandInvoker()
    {
        super(false);
    }
}
