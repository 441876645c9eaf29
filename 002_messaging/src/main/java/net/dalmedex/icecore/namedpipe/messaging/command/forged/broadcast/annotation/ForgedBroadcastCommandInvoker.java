/*
 * Runtime-visible type annotation that gives a broadcast command invoker class its name and
 * invocation handler class. @IndexAnnotated lets the class index library list the annotated
 * classes at runtime.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.DefaultForgedBroadcastCommandInvokerInvocationHandler;

import org.atteo.classindex.IndexAnnotated;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@IndexAnnotated
public @interface ForgedBroadcastCommandInvoker {
	public String name();
	/**
	 * The handler must be DefaultForgedBroadcastCommandInvokerInvocationHandler or a subclass of
	 * it, and that class is used when none is given.
	 */
	public Class<? extends DefaultForgedBroadcastCommandInvokerInvocationHandler> invocationHandlerClass() default DefaultForgedBroadcastCommandInvokerInvocationHandler.class;
}
