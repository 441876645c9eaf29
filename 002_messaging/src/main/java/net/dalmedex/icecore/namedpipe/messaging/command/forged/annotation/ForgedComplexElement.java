/*
 * Runtime field annotation with an optional name; when none is given, name() returns the
 * UNASSIGNED_NAME sentinel, so readers can tell that no explicit name was set.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ForgedComplexElement {

    String UNASSIGNED_NAME = "[unassigned]";

    public abstract String name() default UNASSIGNED_NAME;
}
