package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * Parses classes with forged annotations into the proper registry object.
 *
 */
public interface ForgedAnnotatedParser
        <RegistryType extends ForgedTypeRegistry<T, E>, ScannerType extends ForgedAnnotatedScanner, T extends ForgedType, E extends Exception> {

    /**
     * Parses the classes into the proper registry.
     *
     * @param scanner the scanner that finds the annotated classes
     * @return the registry
     */
    RegistryType parse(final ScannerType scanner);

}
