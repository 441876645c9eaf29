/*
 * Sets up annotated-class parsing for classes marked ForgedCommandInvokeable, the side that
 * actually runs commands. It creates a ForgedCommandInvokeableRegistry, accepts only
 * non-interface, non-enum classes, keeps only methods marked ForgedCommandMethod, and names each
 * command by the annotation's name. No invocation handler is made here, so each ForgedCommand
 * built carries null as its handler. ForgedCommandInvokeableFactory later instantiates the class
 * and wraps it in a ForgedCommandInvokeable.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;

/**
 * The parser that parses {@link ForgedCommandInvokeable}.
 *
 */
public class ForgedCommandInvokeableAnnotatedParser
        extends
        AbstractForgedCommandAnnotatedParser
                <ForgedCommand, ForgedCommandInvokeableAnnotatedScanner, ForgedCommandInvokerInvocationHandler, ForgedCommandInvokeableRegistry> {

    /**
     * Constructor.
     *
     * @param complexTypeRegistry the complex type registry
     */
    public ForgedCommandInvokeableAnnotatedParser(ForgedComplexTypeRegistry complexTypeRegistry) {
        super(complexTypeRegistry);
    }

    @Override
    protected ForgedCommandInvokeableRegistry createRegistry() {
        return new ForgedCommandInvokeableRegistry();
    }

    @Override
    protected ForgedCommand createForgedCommand(String name, Class<?> clazz,
                                                ForgedCommandInvokerInvocationHandler invocationHandler,
                                                Map<String, MethodSignature> methods) {
        return new ForgedCommand(clazz, invocationHandler, name, methods);
    }

    @Override
    protected ForgedCommandInvokerInvocationHandler getInvocationHandler(Class<?> clazz) throws IllegalAccessException,
            InstantiationException {
        // Invokeables don't have an invocation handler
        return null;
    }

    @Override
    protected String getCommandName(Class<?> clazz) {
        return clazz.getAnnotation(net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable.class)
                .name();
    }

    @Override
    protected void checkIsSuitableClass(Class<?> clazz) throws ForgedCommandInvalidTypeException {
        // Annotation types count as interfaces, so they are rejected too. Abstract classes pass
        // this check but then fail at instantiation in ForgedCommandInvokeableFactory, which
        // stores a MalformedCommandInvokeable under the command's name instead.
        if (clazz.isInterface() || clazz.isEnum()) {
            throw new ForgedCommandInvalidTypeException("Cannot implement forged command invokeable for class " + clazz
                    + ", it is not an class");
        }
    }

    /**
     * These are the methods ForgedCommandInvokeable can reach: it looks up the signature by the
     * method name in the message, then finds the Java method by that name and this same
     * annotation.
     */
    @Override
    protected boolean isSuitableMethod(Method method) {
        // We only care about methods that have the @ForgedCommandMethod annotation
        return method.getAnnotation(ForgedCommandMethod.class) != null;
    }

}
