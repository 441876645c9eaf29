package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.InvocationHandler;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;

/**
 * Interface that defines methods that any implementation of forged invocation handler should implement.
 *
 */
public interface ForgedCommandInvokerInvocationHandler extends InvocationHandler, CommandInvoker {

    /**
     * Must be called before the handler is used, as it supplies method signatures.
     */
    void setForgedCommand(ForgedCommand forgedCommand);

}
