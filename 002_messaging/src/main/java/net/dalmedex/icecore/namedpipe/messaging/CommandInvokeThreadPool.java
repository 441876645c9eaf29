/*
 * Single worker queue that runs command tasks in FIFO order on its one thread. The
 * LinkedBlockingQueue is given no capacity, so tell() does not wait for space.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.concurrent.LinkedBlockingQueue;

class CommandInvokeThreadPool extends AbstractMessagingQueue<CommandInvokeTask>
{
	public CommandInvokeThreadPool(MessageService<?> messageService)
	{
		super(messageService, "Command Task Execution", new LinkedBlockingQueue<CommandInvokeTask>());
	}

	@Override
	protected void handle(CommandInvokeTask queued) throws Exception 
	{
		queued.run();
	}
}
