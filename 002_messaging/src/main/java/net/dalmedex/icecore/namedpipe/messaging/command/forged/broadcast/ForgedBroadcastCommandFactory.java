/*
 * Creates the proxy objects for broadcast command interfaces and keeps each handler it has
 * proxied, so that message services that connect or close later reach all of them.
 * createCommandAndProxy builds a JDK dynamic proxy of the forged interface, backed by the
 * command's handler, then records that handler. registerNewConnectedMessageService and
 * messageServiceClosed pass the event on to each recorded handler in turn.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.AbstractForgedCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

public class ForgedBroadcastCommandFactory extends AbstractForgedCommandFactory<ForgedBroadcastCommandInvokerRegistry, ForgedBroadcastCommand> {
    /**
     * Filled only as proxies are made, so a connect or close event reaches just the handlers
     * proxied before it.
     */
    private final Set<DefaultForgedBroadcastCommandInvokerInvocationHandler> handlers = new HashSet<>();

    public ForgedBroadcastCommandFactory(ForgedBroadcastCommandInvokerRegistry registry) {
        super(registry);
    }

    @Override
    protected Object createCommandAndProxy(ForgedBroadcastCommand forgedCommand) throws MessageException {
        // The cast holds because the broadcast parser creates every broadcast command with a
        // default broadcast handler or a subclass of it.
        DefaultForgedBroadcastCommandInvokerInvocationHandler handler = (DefaultForgedBroadcastCommandInvokerInvocationHandler)forgedCommand.getInvocationHandler();
        Object proxy = Proxy.newProxyInstance(forgedCommand.getForgedClass().getClassLoader(), new Class[]{forgedCommand.getForgedClass()}, handler);
        this.handlers.add(handler);
        return proxy;
    }

    @Override
    protected String getName(Class<?> cmdClass) {
        // Stays null for a class without the broadcast annotation.
        String name = null;
        ForgedBroadcastCommandInvoker annotation = cmdClass.getAnnotation(ForgedBroadcastCommandInvoker.class);
        if(annotation != null) {
            name = annotation.name();
        }

        return name;
    }

    public void registerNewConnectedMessageService(MessageService<?> messageService) throws MessageException {
        for (DefaultForgedBroadcastCommandInvokerInvocationHandler handler : this.handlers) {
            // A MessageException from any handler stops the loop, so the handlers after it are not
            // told about the new service.
            handler.createCommand(messageService);
        }

    }

    public void messageServiceClosed(MessageService<?> messageService) {
        for (DefaultForgedBroadcastCommandInvokerInvocationHandler invoker : this.handlers) {
            invoker.messageServiceClosed(messageService);
        }

    }
}
