package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.annotation.Annotation;
import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

/**
 * Scanner that handles classes annotated with {@link ForgedCommandInvoker} annotations.
 *
 */
public class ForgedCommandInvokerAnnotatedScanner extends AbstractForgedAnnotatedScanner {

    /**
     * Constructor.
     *
     * @param packages the packages to scan
     */
    public ForgedCommandInvokerAnnotatedScanner(Collection<String> packages) {
        super(packages);
    }

    /**
     * The base scanner collects interfaces bearing this annotation.
     */
    @Override
    protected Class<? extends Annotation> getForgedAnnotationClass() {
        return ForgedCommandInvoker.class;
    }

}
