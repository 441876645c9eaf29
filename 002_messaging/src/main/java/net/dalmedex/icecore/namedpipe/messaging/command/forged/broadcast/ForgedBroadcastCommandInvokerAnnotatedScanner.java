/*
 * Scans the given packages for types that carry the broadcast invoker annotation; the base scanner
 * does the search, and this subclass only says which annotation to look for.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import java.lang.annotation.Annotation;
import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.AbstractForgedAnnotatedScanner;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;

public class ForgedBroadcastCommandInvokerAnnotatedScanner extends AbstractForgedAnnotatedScanner {
    public ForgedBroadcastCommandInvokerAnnotatedScanner(Collection<String> packages) {
        super(packages);
    }

    @Override
    protected Class<? extends Annotation> getForgedAnnotationClass() {
        return ForgedBroadcastCommandInvoker.class;
    }
}
