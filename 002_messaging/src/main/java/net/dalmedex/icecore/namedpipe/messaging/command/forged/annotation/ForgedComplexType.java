/*
 * Runtime marker for types with no attributes, indexed by the class index library so annotated
 * types can be listed without classpath scanning.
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
public @interface ForgedComplexType {
}
