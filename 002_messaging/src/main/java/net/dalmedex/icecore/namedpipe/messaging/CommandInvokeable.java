package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * This class provides the capability for clients or servers to receive commands
 * as well as execute them.
 * 
 * Invocations run on the message service's command execution thread. An invocation
 * is completed when {@link CommandInvokeable#invoke(MessageData, MessageData)} returns;
 * for synchronous commands the response is then sent back to the invoker.
 *
 */
public interface CommandInvokeable extends MessageCreateable
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public default CommandInvokeableProxy createProxy(MessageService<?> messageService, String id, ReferenceQueue<Messageable> queue)
	{
		// Commands that can be invoked get a proxy that tracks their running invocations.
		return new CommandInvokeableProxy(messageService, id, this, queue);
	}
	

	/**
	 * Invoke the command specified by this Commandable.
	 * 
	 * @param data as MessageData containing all the data sent from the client
	 * @param response as MessageData containing the data to return to the client
	 * @throws Exception
	 */
	public void invoke (MessageData data, MessageData response)
			throws Exception;

	/**
	 * Called when the response is actually sent on the wire. This could be useful
	 * if there are actions which need to be taken only if the response has been sent.
	 */
	public void responseSent();
}
