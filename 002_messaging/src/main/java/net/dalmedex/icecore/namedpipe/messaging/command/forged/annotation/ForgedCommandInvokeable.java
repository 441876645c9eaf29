/*
 * Runtime-retained type annotation carrying a name; @IndexAnnotated has the class index library
 * record annotated types at compile time so they can be listed without scanning.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.atteo.classindex.IndexAnnotated;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@IndexAnnotated
public @interface ForgedCommandInvokeable {

    public abstract String name();
}
