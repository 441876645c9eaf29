package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * A scanner that is able to find forged annotations and return the found classes.
 *
 */
public interface ForgedAnnotatedScanner {

    /**
     * Scans the packages for forged annotations.
     *
     * @return the classes annotated
     */
    Iterable<Class<?>> scan();

}
