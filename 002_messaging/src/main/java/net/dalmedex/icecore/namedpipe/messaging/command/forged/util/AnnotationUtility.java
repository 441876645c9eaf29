/*
 * Finds classes in the compile-time ClassIndex that carry the given annotation and whose package
 * name exactly matches one of the given packages, so subpackages do not match.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.util;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.atteo.classindex.ClassIndex;

@Slf4j
public class AnnotationUtility {

	public static final Iterable<Class<?>> findAllClassesWithAnnotation(Collection<String> packages, Class<? extends Annotation> annotation) {
		Set<Class<?>> classes = new HashSet<>();

		// A null or empty package list returns an empty set without consulting the index.
		if(packages != null && packages.size() > 0) {
			log.debug("Scanning for class annotated with {} in packages {}", annotation, packages);
			for (Class<?> clazz : ClassIndex.getAnnotated(annotation)) {
				if (packages.contains(clazz.getPackage().getName())) {
					classes.add(clazz);
				}
			}
			log.debug("Found following classes annotated with {}: {}", annotation, classes);
		} else {
			log.debug("No forged command packages specified");
		}

		return classes;
	}
}
