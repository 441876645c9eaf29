package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.util.HashMap;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.MalformedCommandInvokeable;

/**
 * Factory to create all of the forged {@link CommandInvokeable} to be used.
 *
 */
public class ForgedCommandInvokeableFactory {

    private final ForgedCommandInvokeableRegistry registry;
    private final ForgedCommandContext context;
    private final Map<String, CommandInvokeable> forgedCommandInvokeables;

    /**
     * Constructor.
     *
     * @param registry the registry
     * @param context  the forged command context that provides the target factory
     */
    public ForgedCommandInvokeableFactory(ForgedCommandInvokeableRegistry registry, ForgedCommandContext context) {
        this.registry = registry;
        this.context = context;
        this.forgedCommandInvokeables = new HashMap<String, CommandInvokeable>();
    }

    /**
     * Creates all of the command invokeables found in the registry, instantiates them, and stores them
     * for the {@link #get(String)} method.
     */
    public void createCommands() {
        // One target factory serves every command in this pass.
        ForgedCommandInvokeableTargetFactory factory = this.context.createForgedCommandInvokeableTargetFactory();

        // Create all the forged command invokeables
        for (ForgedCommand forgedCommand : this.registry.getAll()) {
            CommandInvokeable handler;
            try {
                Object target = factory.createInvokeableTarget(forgedCommand.getForgedClass());
                handler = new ForgedCommandInvokeable(forgedCommand, target);
            } catch (Exception e) {
                handler = new MalformedCommandInvokeable(forgedCommand.getName(), e);
            }
            // Store it for later lookup
            this.forgedCommandInvokeables.put(forgedCommand.getName(), handler);
        }
    }

    /**
     * Retrieves the {@link CommandInvokeable} with the specified name.
     *
     * @param name the name of the command invokeable
     * @return the found command invokeable
     */
    public CommandInvokeable get(String name) {
        // Returns null when the name is neither created nor recorded as invalid.
        CommandInvokeable handler = null;
        if (this.forgedCommandInvokeables.containsKey(name)) {
            handler = this.forgedCommandInvokeables.get(name);
        } else if (this.registry.containsInvalid(name)) {
            // Signifies a malformed command was found and will be handled as such
            handler = new MalformedCommandInvokeable(name, this.registry.getInvalid(name));
        }
        return handler;
    }

}
