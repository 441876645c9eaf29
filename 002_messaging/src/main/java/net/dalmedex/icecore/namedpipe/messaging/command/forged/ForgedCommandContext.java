package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerInvocationHandlerFactory;

/**
 * @see net.dalmedex.icecore.namedpipe.messaging.command.forged.DefaultForgedCommandContext
 *
 *
 */
public interface ForgedCommandContext {

    /**
     * Creates a new instance of {@link ForgedCommandInvokeableTargetFactory} to be used.
     *
     * @return the forged command invokeable target factory.
     */
    ForgedCommandInvokeableTargetFactory createForgedCommandInvokeableTargetFactory();

    /**
     * Creates a new instance of {@link net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvokerInvocationHandlerFactory} to be used.
     *
     * @return the forged command invoker invocation handler factory.
     */
    ForgedCommandInvokerInvocationHandlerFactory createForgedCommandInvokerInvocationHandlerFactory();

    /**
     * Creates a new instance of {@link ForgedBroadcastCommandInvokerInvocationHandlerFactory} to be used.
     *
     * @return the forged command broadcast invoker invocation handler factory.
     */
    ForgedBroadcastCommandInvokerInvocationHandlerFactory createForgedBroadcastCommandInvokerInvocationHandlerFactory();

}
