package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

/**
 * Context that generates the correct {@link ForgedCommandInvokerInvocationHandler} class for the annotated class.
 * <p/>
 * <p>This default implementation instantiates the invocation handler class named by the
 * {@link ForgedCommandInvoker} annotation of the annotated class. Subclasses may override this class as a way
 * to specify their own {@link ForgedCommandInvokerInvocationHandler} classes.</p>
 */
public class DefaultForgedCommandInvokerInvocationHandlerFactory implements ForgedCommandInvokerInvocationHandlerFactory {

    @Override
    public ForgedCommandInvokerInvocationHandler createForgedCommandInvokerInvocationHandler(
            Class<?> clazz, ForgedCommandInvoker forgedCommandInvokerAnnotation)
            throws IllegalAccessException, InstantiationException {
        Class<? extends ForgedCommandInvokerInvocationHandler> invocationHandlerClass = clazz.getAnnotation(ForgedCommandInvoker.class)
                .invocationHandlerClass();
        // A new handler per command class, so each command holds its own handler state.
        return invocationHandlerClass.newInstance();
    }

}
