/*
 * Runtime type annotation, indexed by the class index library, that names a forged command
 * invoker, sets a synchronous flag and picks the invocation handler class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.DefaultForgedCommandInvokerInvocationHandler;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvokerInvocationHandler;

import org.atteo.classindex.IndexAnnotated;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@IndexAnnotated
public @interface ForgedCommandInvoker {

    public abstract String name();

    public abstract boolean synchronous();

    // Without an explicit value the default handler is used; the bound means any replacement must
    // implement the handler interface, which the compiler checks.
    public abstract Class<? extends ForgedCommandInvokerInvocationHandler> invocationHandlerClass() default DefaultForgedCommandInvokerInvocationHandler.class;
}
