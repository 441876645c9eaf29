/*
 * Turns each call on a forged command proxy into a message and back. The delegate, built from the
 * ForgedCommand passed to setForgedCommand, encodes the method name and arguments. The inherited
 * proxy sends them, and the delegate decodes the reply into the return value. setForgedCommand
 * must run before any call, since invoke, getType and getCreateMessageData all read the delegate.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * Default {@link ForgedCommandInvokerInvocationHandler} implementation.
 *
 */
public class DefaultForgedCommandInvokerInvocationHandler extends AbstractCommandInvoker implements
        ForgedCommandInvokerInvocationHandler {

    private ForgedCommandInvocationDelegate delegate;

    @Override
    public void setForgedCommand(ForgedCommand forgedCommand) {
        this.delegate = new ForgedCommandInvocationDelegate(forgedCommand);
    }

    @Override
    public Object invoke(Object target, Method method, Object[] args) throws Throwable {
        // Object's own methods answer for the proxy and send nothing.
        if (method.getDeclaringClass() == Object.class) {
            // equals is decided by identity against the proxy itself, while hashCode, toString and
            // the other Object methods run on this handler instead.
            return "equals".equals(method.getName()) ? target == args[0] : method.invoke(this, args);
        }
        MessageData data = this.delegate.getInvokeMessageData(method, args);
        // Send the message and get the response
        MessageData returned = this.getProxy().invoke(data);
        return this.delegate.parseReturnedMessageData(method, returned);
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
