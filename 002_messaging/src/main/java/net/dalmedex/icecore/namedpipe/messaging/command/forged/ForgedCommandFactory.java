/*
 * Builds client-side proxies for forged command interfaces. For each ForgedCommand, the invocation
 * handler it carries first gets the message service through createCommand. Then a JDK dynamic
 * proxy is made that implements only the forged interface and routes every call to that handler.
 * Command names come from the ForgedCommandInvoker annotation.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Proxy;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

/**
 * Factory for producing forged commands.
 *
 */
public class ForgedCommandFactory extends AbstractForgedCommandFactory<ForgedCommandInvokerRegistry, ForgedCommand> {

    private final MessageService<?> messageService;

    /**
     * Constructor.
     *
     * @param registry       the registry
     * @param messageService the message service
     */
    public ForgedCommandFactory(ForgedCommandInvokerRegistry registry, MessageService<?> messageService) {
        super(registry);
        this.messageService = messageService;
    }

    @Override
    protected Object createCommandAndProxy(ForgedCommand forgedCommand) throws MessageException {
        ForgedCommandInvokerInvocationHandler handler = forgedCommand.getInvocationHandler();
        // This runs before the proxy exists, so the handler is prepared before any call can reach
        // it; if it throws MessageException, no proxy is returned.
        handler.createCommand(this.messageService);

        return Proxy
                .newProxyInstance(forgedCommand.getForgedClass().getClassLoader(), new Class[]{forgedCommand.getForgedClass()}, handler);
    }

    @Override
    protected String getName(Class<?> cmdClass) {
        // Stays null when the class has no ForgedCommandInvoker annotation.
        String name = null;
        ForgedCommandInvoker annotation = cmdClass.getAnnotation(ForgedCommandInvoker.class);
        if (annotation != null) {
            name = annotation.name();
        }
        return name;
    }
}
