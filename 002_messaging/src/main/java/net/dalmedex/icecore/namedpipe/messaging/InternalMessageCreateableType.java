/*
 * Maps the built-in type names, which are the constant names that valueOf matches, to the classes
 * that InternalCreateListener instantiates reflectively with a MessageService argument.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.MissingMessageCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.PingCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.ShutdownCommandInvokeable;

public enum InternalMessageCreateableType {
    MISSING_MSG_INTERNAL(MissingMessageCommandInvokeable.class),
    PING_INTERNAL(PingCommandInvokeable.class),
    SHUTDOWN(ShutdownCommandInvokeable.class);

    public final Class<? extends MessageCreateable> TYPE;

    InternalMessageCreateableType(Class<? extends MessageCreateable> type) {
        this.TYPE = type;
    }
}
