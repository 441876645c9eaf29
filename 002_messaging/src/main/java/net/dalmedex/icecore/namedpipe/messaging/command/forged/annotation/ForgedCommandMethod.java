/*
 * Marker annotation kept at runtime for methods; it has no attributes, so reflection can check
 * only whether it is present.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ForgedCommandMethod {
}
