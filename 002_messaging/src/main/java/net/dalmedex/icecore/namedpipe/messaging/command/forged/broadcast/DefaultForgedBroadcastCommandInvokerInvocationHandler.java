/*
 * Serves as the dynamic-proxy handler behind a broadcast command interface. A call on the
 * interface is turned into message data by a delegate built from the forged command, and that data
 * goes to the inherited broadcast invoke. setForgedCommand must run before any proxied call,
 * getType or getCreateMessageData, because the delegate is null until then.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import java.lang.reflect.Method;

import net.dalmedex.icecore.namedpipe.messaging.command.broadcast.AbstractBroadcastCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommand;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvocationDelegate;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvokerInvocationHandler;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class DefaultForgedBroadcastCommandInvokerInvocationHandler extends AbstractBroadcastCommandInvoker implements ForgedCommandInvokerInvocationHandler {
    private ForgedCommandInvocationDelegate delegate;

    @Override
    public void setForgedCommand(ForgedCommand forgedCommand) {
        delegate = new ForgedCommandInvocationDelegate(forgedCommand);
    }

    @Override
    public Object invoke(Object target, Method method, Object[] args) throws Throwable {
        // Object's own methods answer for the proxy and send nothing.
        if (method.getDeclaringClass() == Object.class) {
            // equals compares the proxy itself by identity, because passing the call to this
            // handler would compare the handler instead; hashCode, toString and the other Object
            // methods run on the handler.
            return "equals".equals(method.getName()) ? target == args[0] : method.invoke(this, args);
        }
        MessageData data = this.delegate.getInvokeMessageData(method, args);
        this.invoke(data);
        // Null is enough here because the parser accepts only void methods for broadcast commands.
        return null;
    }

    @Override
    protected MessageData getCreateMessageData() {
        return this.delegate.getCreateMessageData();
    }

    @Override
    public String getType() {
        return this.delegate.getForgedCommand().getName();
    }

}
