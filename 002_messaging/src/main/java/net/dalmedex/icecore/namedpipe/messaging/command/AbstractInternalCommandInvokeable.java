/*
 * Base for command handlers that need the message service they were created for; it keeps that
 * service for subclasses and gives them an empty response-sent hook to override.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;

public abstract class AbstractInternalCommandInvokeable extends AbstractCommandInvokeable {
	private final MessageService<?> messageService;
	
	public AbstractInternalCommandInvokeable(MessageService<?> messageService) {
		this.messageService = messageService;
	}
	
	protected MessageService<?> getMessageService() {
		return messageService;
	}
	
	@Override
	public void responseSent() {
	}
}
