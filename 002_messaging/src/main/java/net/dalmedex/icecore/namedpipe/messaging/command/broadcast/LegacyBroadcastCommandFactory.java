package net.dalmedex.icecore.namedpipe.messaging.command.broadcast;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.command.AbstractLegacyCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.CommandInvokersContext;

/**
 * Provides logic for creating scatter/gather commands.
 */
public class LegacyBroadcastCommandFactory extends AbstractLegacyCommandFactory<BroadcastCommandInvoker> {

    public LegacyBroadcastCommandFactory(CommandInvokersContext<BroadcastCommandInvoker> broadcastCommandInvokersContext) {
        super(broadcastCommandInvokersContext);
    }

    /**
     * Handles closing of a <code>MessageService<?></code> to clean up resources if necessary.
     * @param messageService closed
     */
    public void messageServiceClosed(MessageService<?> messageService) {
        // Forwards the close to every invoker in the context so that none of them keeps a proxy
        // for the closed service.
        for(BroadcastCommandInvoker invoker : getCommandInvokers()){
            invoker.messageServiceClosed(messageService);
        }
    }

}
