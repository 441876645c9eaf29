/*
 * Supplies the default factories used by forged commands: the target factory for invokeables, the
 * invocation handler factory for invokers, and the broadcast handler factory. Each call builds a
 * new factory object, so callers never share an instance.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.DefaultForgedBroadcastCommandInvokerInvocationHandlerFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerInvocationHandlerFactory;

/**
 * Default implementation of {@link ForgedCommandContext} context.
 *
 */
public class DefaultForgedCommandContext implements ForgedCommandContext {

    @Override
    public ForgedCommandInvokeableTargetFactory createForgedCommandInvokeableTargetFactory() {
        return new DefaultForgedCommandInvokeableTargetFactory();
    }

    @Override
    public ForgedCommandInvokerInvocationHandlerFactory createForgedCommandInvokerInvocationHandlerFactory() {
        // The invoker parser asks for this factory once, in its constructor, and keeps it for
        // every interface it parses.
        return new DefaultForgedCommandInvokerInvocationHandlerFactory();
    }


    @Override
    public ForgedBroadcastCommandInvokerInvocationHandlerFactory createForgedBroadcastCommandInvokerInvocationHandlerFactory() {
        return new DefaultForgedBroadcastCommandInvokerInvocationHandlerFactory();
    }

}
