/*
 * Supplies the broadcast-specific steps to the generic annotated-command parser: which registry to
 * fill, how to build a handler from the class's broadcast annotation, how to read the command
 * name, and which classes and methods qualify. Only interfaces are accepted, and only methods
 * returning void, matching the handler, which returns null for each call. createForgedCommand
 * links the handler back to its command, which the handler needs before it can build message data.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import java.lang.reflect.Method;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.AbstractForgedCommandAnnotatedParser;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedComplexTypeRegistry;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;

public class ForgedBroadcastCommandInvokerAnnotatedParser extends AbstractForgedCommandAnnotatedParser<ForgedBroadcastCommand, ForgedBroadcastCommandInvokerAnnotatedScanner, DefaultForgedBroadcastCommandInvokerInvocationHandler, ForgedBroadcastCommandInvokerRegistry> {
    private final ForgedBroadcastCommandInvokerInvocationHandlerFactory factory;

    public ForgedBroadcastCommandInvokerAnnotatedParser(MessageServiceContext context, ForgedComplexTypeRegistry complexTypeRegistry) {
        super(complexTypeRegistry);
        // The handler factory is taken from the context once, so every handler parsed here comes
        // from the same factory.
        this.factory = context.getForgedCommandContext().createForgedBroadcastCommandInvokerInvocationHandlerFactory();
    }

    @Override
    protected ForgedBroadcastCommandInvokerRegistry createRegistry() {
        return new ForgedBroadcastCommandInvokerRegistry();
    }

    @Override
    protected ForgedBroadcastCommand createForgedCommand(String name, Class<?> clazz, DefaultForgedBroadcastCommandInvokerInvocationHandler invocationHandler, Map<String,MethodSignature> methods) {
        ForgedBroadcastCommand forgedCommand = new ForgedBroadcastCommand(clazz, invocationHandler, name, methods);
        // Without this call the handler's delegate stays null, and proxied calls and getType on it
        // cannot build their result.
        invocationHandler.setForgedCommand(forgedCommand);
        return forgedCommand;
    }

    @Override
    protected DefaultForgedBroadcastCommandInvokerInvocationHandler getInvocationHandler(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        ForgedBroadcastCommandInvoker forgedBroadcastCommandInvokerAnnotation = clazz.getAnnotation(ForgedBroadcastCommandInvoker.class);
        return this.factory.createForgedBroadcastCommandInvokerInvocationHandler(clazz, forgedBroadcastCommandInvokerAnnotation);
    }

    @Override
    protected String getCommandName(Class<?> clazz) {
        // Expects the annotation to be present; on a class without it, getAnnotation returns null
        // and this line throws NullPointerException.
        return clazz.getAnnotation(ForgedBroadcastCommandInvoker.class).name();
    }

    @Override
    protected void checkIsSuitableClass(Class<?> clazz) throws ForgedCommandInvalidTypeException {
        // JDK proxies can implement only interfaces, so a concrete or abstract class is rejected
        // here instead of failing later at proxy creation.
        if(!clazz.isInterface()) {
            throw new ForgedCommandInvalidTypeException("Cannot implement forged command invoker for class " + clazz + ", it is not an interface");
        }
    }

    @Override
    protected boolean isSuitableMethod(Method method) {
        // Void.TYPE is the primitive void class, so a method returning the Void wrapper or any
        // value is not suitable.
        return Void.TYPE.equals(method.getReturnType());
    }
}
