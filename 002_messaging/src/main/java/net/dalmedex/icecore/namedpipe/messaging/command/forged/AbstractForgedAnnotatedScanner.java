/*
 * Finds the classes that carry the annotation type a subclass supplies, searching the packages
 * given at construction; each scan() call hands the search to AnnotationUtility.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.annotation.Annotation;
import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.util.AnnotationUtility;

public abstract class AbstractForgedAnnotatedScanner implements ForgedAnnotatedScanner {

    private final Collection<String> packages;

    public AbstractForgedAnnotatedScanner(Collection<String> packages) {
        this.packages = packages;
    }

    @Override
    public Iterable<Class<?>> scan() {
        return AnnotationUtility.findAllClassesWithAnnotation(packages, getForgedAnnotationClass());
    }

    protected abstract Class<? extends Annotation> getForgedAnnotationClass();
}
