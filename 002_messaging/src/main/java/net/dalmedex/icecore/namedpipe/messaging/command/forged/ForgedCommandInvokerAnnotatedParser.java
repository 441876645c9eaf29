/*
 * Parses interfaces marked ForgedCommandInvoker into a ForgedCommandInvokerRegistry, the calling
 * side of forged commands. For each interface, an invocation handler is created through the
 * factory taken from the message service context. createForgedCommand then links handler and
 * command both ways and records whether a reply is awaited. ForgedCommandFactory later wraps that
 * same handler in a proxy. Every interface method is accepted, because the proxy routes all of
 * them to the handler.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;

/**
 * A builder for a forged command invoker.
 *
 */
public class ForgedCommandInvokerAnnotatedParser
        extends
        AbstractForgedCommandAnnotatedParser
                <ForgedCommand, ForgedCommandInvokerAnnotatedScanner, ForgedCommandInvokerInvocationHandler, ForgedCommandInvokerRegistry> {

    /**
     * Obtained once at construction, so every parsed interface uses the same handler factory.
     */
    private final ForgedCommandInvokerInvocationHandlerFactory factory;

    /**
     * Constructor.
     *
     * @param context             the message service context
     * @param complexTypeRegistry the complex type registry.
     */
    public ForgedCommandInvokerAnnotatedParser(MessageServiceContext context,
                                               ForgedComplexTypeRegistry complexTypeRegistry) {
        super(complexTypeRegistry);
        this.factory = context.getForgedCommandContext().createForgedCommandInvokerInvocationHandlerFactory();
    }


    @Override
    protected ForgedCommandInvokerRegistry createRegistry() {
        return new ForgedCommandInvokerRegistry();
    }

    @Override
    protected ForgedCommand createForgedCommand(String name, Class<?> clazz,
                                                ForgedCommandInvokerInvocationHandler invocationHandler,
                                                Map<String, MethodSignature> methods) {
        boolean synchronous = clazz.getAnnotation(ForgedCommandInvoker.class).synchronous();
        ForgedCommand forgedCommand = new ForgedCommand(clazz, invocationHandler, name, methods);
        // The handler keeps the command so invoke can look up method signatures and getType can
        // report the command name; without this step its delegate stays null.
        invocationHandler.setForgedCommand(forgedCommand);
        // The annotation's synchronous flag decides whether calls through this handler require a
        // response.
        invocationHandler.setResponseRequired(synchronous);
        return forgedCommand;
    }

    @Override
    protected ForgedCommandInvokerInvocationHandler getInvocationHandler(Class<?> clazz)
            throws IllegalAccessException, InstantiationException {
        ForgedCommandInvoker forgedCommandInvokerAnnotation = clazz.getAnnotation(ForgedCommandInvoker.class);
        return this.factory.createForgedCommandInvokerInvocationHandler(clazz, forgedCommandInvokerAnnotation);
    }

    @Override
    protected String getCommandName(Class<?> clazz) {
        return clazz.getAnnotation(ForgedCommandInvoker.class)
                .name();
    }

    @Override
    protected void checkIsSuitableClass(Class<?> clazz) throws ForgedCommandInvalidTypeException {
        // Only interfaces qualify, because a JDK dynamic proxy can implement only interfaces.
        if (!clazz.isInterface()) {
            throw new ForgedCommandInvalidTypeException("Cannot implement forged command invoker for class " + clazz
                    + ", it is not an interface");
        }
    }

    @Override
    protected boolean isSuitableMethod(Method method) {
        return true; // All
    }

}
