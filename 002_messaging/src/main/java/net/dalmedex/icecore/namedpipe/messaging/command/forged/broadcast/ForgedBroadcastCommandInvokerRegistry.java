/*
 * Registry of broadcast forged commands; the base registry does the storing, and this subclass
 * only supplies the text describing what it holds.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.AbstractForgedCommandRegistry;

public class ForgedBroadcastCommandInvokerRegistry extends AbstractForgedCommandRegistry<ForgedBroadcastCommand> {

    @Override
    protected String getForgedObjectDescription() {
        return "broadcast command invoker";
    }
}
