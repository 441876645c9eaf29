/*
 * Builds broadcast invocation handlers by reflectively instantiating the handler class named in
 * the broadcast annotation.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;

public class DefaultForgedBroadcastCommandInvokerInvocationHandlerFactory implements ForgedBroadcastCommandInvokerInvocationHandlerFactory {

    @Override
    public DefaultForgedBroadcastCommandInvokerInvocationHandler createForgedBroadcastCommandInvokerInvocationHandler(Class<?> clazz, ForgedBroadcastCommandInvoker forgedBroadcastCommandInvokerAnnotation) throws IllegalAccessException, InstantiationException {
        Class<? extends DefaultForgedBroadcastCommandInvokerInvocationHandler> invocationHandlerClass = forgedBroadcastCommandInvokerAnnotation.invocationHandlerClass();
        // newInstance needs an accessible no-arg constructor, otherwise IllegalAccessException or
        // InstantiationException reaches the caller; the annotation's return type limits the class
        // to the default handler or its subclasses.
        return invocationHandlerClass.newInstance();
    }
}
