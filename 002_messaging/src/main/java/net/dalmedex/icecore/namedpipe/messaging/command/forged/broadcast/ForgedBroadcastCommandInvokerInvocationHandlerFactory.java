/*
 * Lets the context decide how broadcast handlers are made: given the interface class and its
 * broadcast annotation, an implementation returns a handler or throws a reflection exception.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;

public interface ForgedBroadcastCommandInvokerInvocationHandlerFactory {

    public abstract DefaultForgedBroadcastCommandInvokerInvocationHandler createForgedBroadcastCommandInvokerInvocationHandler(Class<?> clazz, ForgedBroadcastCommandInvoker forgedBroadcastCommandInvokerAnnotation) throws IllegalAccessException, InstantiationException;
}
