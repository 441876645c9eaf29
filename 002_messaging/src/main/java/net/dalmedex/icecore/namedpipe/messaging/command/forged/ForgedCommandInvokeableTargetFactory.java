package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * Factory interface to instantiate {@link Class}.
 *
 */
public interface ForgedCommandInvokeableTargetFactory {

    /**
     * Creates a new object of the specified class.
     *
     * @param clazz the class to create
     * @return the created object
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    Object createInvokeableTarget(Class<?> clazz) throws IllegalAccessException, InstantiationException;

}
