/*
 * Builds and hands out proxies for forged commands. createCommands must run first: it builds a
 * proxy for each valid command in the registry and stores it under the command's name. get then
 * maps an interface to a name through the subclass and returns the stored proxy cast to that
 * interface.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.util.HashMap;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

public abstract class AbstractForgedCommandFactory<T extends AbstractForgedCommandRegistry<K>, K extends ForgedCommand> {

    private final T registry;
    private final Map<String, Object> forgedCommandInvokerProxies;

    public AbstractForgedCommandFactory(T registry) {
        this.registry = registry;
        this.forgedCommandInvokerProxies = new HashMap<>();
    }

    public void createCommands() throws MessageException {
        // If createCommandAndProxy throws, the loop stops and the proxies built so far stay
        // stored. When two commands share a name, only one of their proxies is kept.
        for (final K forgedCommand : registry.getAll()) {
            final Object proxy = createCommandAndProxy(forgedCommand);
            this.forgedCommandInvokerProxies.put(forgedCommand.getName(), proxy);
        }
    }

    public <CmdClass> CmdClass get(Class<CmdClass> cmdClass) {
        final Exception e;
        final String name = getName(cmdClass);
        // Every failure ends in a ForgedCommandException. This covers non-interfaces, interfaces
        // with no name, names recorded as invalid (rethrowing the stored cause), and names with no
        // proxy, such as before createCommands has run.
        if (!cmdClass.isInterface()) {
            e = new IllegalArgumentException("Forged command invokers must be interfaces: " + cmdClass);
        } else if (name != null) {
            if (forgedCommandInvokerProxies.containsKey(name)) {
                return cmdClass.cast(forgedCommandInvokerProxies.get(name));
            } else {
                if (registry.containsInvalid(name)) {
                    e = registry.getInvalid(name);
                } else {
                    e = new IllegalArgumentException("Invalid forged command invoker interface " + cmdClass);
                }
            }
        } else {
            e = new IllegalArgumentException("Unknown forged command invoker interface " + cmdClass + ". Did you forget to annotate it with @ForgedCommandInvoker?");
        }
        throw new ForgedCommandException(e);
    }

    protected abstract Object createCommandAndProxy(K forgedCommand) throws MessageException;

    protected abstract String getName(final Class<?> clazz);

}
