package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.annotation.Annotation;
import java.util.Collection;

/**
 * Scanner that handles classes annotated with {@link net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable} annotations.
 *
 */
public class ForgedCommandInvokeableAnnotatedScanner extends AbstractForgedAnnotatedScanner {

    /**
     * Constructor.
     *
     * @param packages the packages to scan
     */
    public ForgedCommandInvokeableAnnotatedScanner(Collection<String> packages) {
        super(packages);
    }

    /**
     * The base scanner collects classes bearing this annotation.
     */
    @Override
    protected Class<? extends Annotation> getForgedAnnotationClass() {
        return net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable.class;
    }

}
