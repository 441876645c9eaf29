/*
 * Handles the internal ping type: invoke does nothing and leaves the returned data empty, and the
 * inherited response hook does nothing either.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.InternalMessageCreateableType;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class PingCommandInvokeable extends AbstractInternalCommandInvokeable {
	public PingCommandInvokeable(MessageService<?> messageService) {
		super(messageService);
	}

	/**
	 * Nothing to compute, and no reply fields are set.
	 */
	@Override
	public void invoke(MessageData args, MessageData returned) throws Exception {
	}

	@Override
	public String getType() {
		return InternalMessageCreateableType.PING_INTERNAL.toString();
	}
}
