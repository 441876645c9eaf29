package net.dalmedex.icecore.namedpipe.messaging.command.broadcast;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;

/**
 * A <code>BroadcastCommandInvoker</code> encapsulates the logic for broadcasting to one or more <code>MessageService<?></code> objects.
 */
public interface BroadcastCommandInvoker extends CommandInvoker {

    /**
     * Handles closing of a <code>MessageService<?></code> to clean up resources if necessary.
     * @param messageService closed
     */
    void messageServiceClosed(MessageService<?> messageService);

}
