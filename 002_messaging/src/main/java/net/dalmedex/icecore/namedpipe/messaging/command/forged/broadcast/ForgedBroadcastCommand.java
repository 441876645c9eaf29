/*
 * Broadcast form of a forged command with no extra state: it only narrows the handler parameter to
 * the default broadcast handler type and passes everything to the base constructor.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommand;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;

public class ForgedBroadcastCommand extends ForgedCommand {

    public ForgedBroadcastCommand(Class<?> clazz, DefaultForgedBroadcastCommandInvokerInvocationHandler invocationHandler, String name, Map<String, MethodSignature> methods) {
        super(clazz, invocationHandler, name, methods);
    }
}
