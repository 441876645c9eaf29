package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

/**
 * A {@link Messageable} that can invoke remote commands.
 *
 */
public interface CommandInvoker extends Messageable
{

	/**
	 * Registers this command with the given service.
	 */
	public void createCommand(MessageService<?> messageService) throws MessageException;

	/** Whether or not this command actually receives a response when dispatched. */
	public boolean isResponseRequired();
	/** Determines whether or not this command actually receives a response when dispatched. */
	public void setResponseRequired(boolean responseRequired);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public default CommandInvokerProxy createProxy(MessageService<?> messageService, String id, ReferenceQueue<Messageable> queue)
	{
		// Invokers get a proxy that sends invocations and receives their responses.
		return new CommandInvokerProxy(messageService, id, this, queue);
	}
}
