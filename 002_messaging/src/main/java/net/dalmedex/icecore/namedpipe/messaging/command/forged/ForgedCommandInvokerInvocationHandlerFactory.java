package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

/**
 * Context that generates the correct {@link ForgedCommandInvokerInvocationHandler} class for the annotated class.
 *
 * @see net.dalmedex.icecore.namedpipe.messaging.command.forged.DefaultForgedCommandInvokerInvocationHandlerFactory
 */
public interface ForgedCommandInvokerInvocationHandlerFactory {

    /**
     * Creates a forged command invoker invocation handler based on the class and {@link ForgedCommandInvoker} annotations
     *
     * @param clazz                      the class
     * @param forgedCommandInvokerAnnotation the forged command invoker annotation
     * @return the forged command invoker invocation handler
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    ForgedCommandInvokerInvocationHandler createForgedCommandInvokerInvocationHandler(Class<?> clazz,
                                                                                ForgedCommandInvoker forgedCommandInvokerAnnotation)
            throws IllegalAccessException, InstantiationException;

}
