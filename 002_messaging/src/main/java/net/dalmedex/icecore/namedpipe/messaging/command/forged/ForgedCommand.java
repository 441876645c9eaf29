package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;

/**
 * Represents a forged command.
 *
 */
public class ForgedCommand implements ForgedType {

    /**
     * The key for the method's name within the {@link MessageData} object.
     */
    public static final String METHOD_NAME_KEY = "M";

    /**
     * The key for the method's return within the {@link MessageData} object.
     */
    public static final String RETURNED_KEY = "R";

    /**
     * Requests name only the method, so both sides must use the same keys.
     */
    private final Class<?> commandClass;
    private final ForgedCommandInvokerInvocationHandler invocationHandler;
    /**
     * Used as the command type for matching invokers to invokeables.
     */
    private final String name;
    // The key is the name of the method
    private final Map<String, MethodSignature> methods;

    /**
     * Constructor.
     *
     * @param commandClass      the class of the command
     * @param invocationHandler the invocation handler
     * @param name              the name of the command
     * @param methods           the methods
     */
    public ForgedCommand(Class<?> commandClass, ForgedCommandInvokerInvocationHandler invocationHandler, String name, Map<String, MethodSignature> methods) {
        // The methods map is stored as given, not copied.
        this.commandClass = commandClass;
        this.invocationHandler = invocationHandler;
        this.name = name;
        this.methods = methods;
    }

    /**
     * Retrieves the method by name.
     *
     * @param name the name of the method
     * @return the method
     */
    public MethodSignature getMethod(String name) {
        // Lookup is by name only, so overloaded methods share one signature entry.
        return this.methods.get(name);
    }

    @Override
    public Class<?> getForgedClass() {
        return commandClass;
    }

    /**
     * @return the name of the command
     */
    public String getName() {
        return name;
    }

    /**
     * @return the invocation handler
     */
    public ForgedCommandInvokerInvocationHandler getInvocationHandler() {
        return invocationHandler;
    }


}
