/*
 * Receives command messages for one CommandInvokeable and tracks running invocations by index in
 * TASKS_IN_PROGRESS. A CMD_INVOKE adds a task and queues it on the service's command thread. When
 * the task finishes, complete() sends a CMD_RESPONSE for synchronous calls or removes the entry
 * for asynchronous ones. For a sent response, messageSent() removes the entry and tells the
 * invokeable. A synchronous invocation therefore counts as in progress until its response is sent,
 * and CMD_STATUS_INVOKE reports whether an index is still tracked.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxy used to wrap commands for a {@link MessageService}.
 * 
 * {@link CommandInvokeableProxy} objects track the {@link CommandInvokeable} invocations that are executing. 
 * 
 *
 */
public class CommandInvokeableProxy extends CommandProxy<CommandInvokeable>
{
	/**
	 * Used by process() and by complete() on the command thread, so every access synchronizes on
	 * the map itself.
	 */
	private final Map<Long, CommandInvokeTask> TASKS_IN_PROGRESS = new HashMap<Long, CommandInvokeTask>();

	private static final Logger LOG = LoggerFactory.getLogger(CommandInvokeableProxy.class);

	CommandInvokeableProxy(MessageService<?> messageService, String id, CommandInvokeable commandInvokeable, ReferenceQueue<Messageable> q)
	{
		super(messageService, id, commandInvokeable, q);
	}

	@Override
	protected void validate(Message message) throws MessageException
	{
		super.validate(message);

		// CREATE and DESTROY also pass this check, but process() below acts only on the two
		// command operations.
		if (!Operation.CMD_INVOKE.equals(message.getPayload().getOperation())
				&& !Operation.CMD_STATUS_INVOKE.equals(message.getPayload().getOperation())
				&& !Operation.CREATE.equals(message.getPayload().getOperation())
				&& !Operation.DESTROY.equals(message.getPayload().getOperation()))
		{
			throw new MessageException("Cannot accept non command invoke message");
		}
	}

	@Override
	protected void process(Message message)
	{
		MessageData data = message.getPayload().getData();
		Metadata metadata = message.getPayload().getMetadata();

		if (Operation.CMD_INVOKE.equals(message.getPayload().getOperation()))
		{
			long invocationIndex = getCommandInvocationIndex(metadata);
			
			CommandInvokeTask task;
			synchronized(TASKS_IN_PROGRESS)
			{
				// The check and the insert share one lock, so two messages with the same index
				// cannot both start a task.
				if (TASKS_IN_PROGRESS.containsKey(invocationIndex))
				{
					throw new IllegalStateException("Received duplicate invocation: " + invocationIndex);
				}
	
				task = new CommandInvokeTask(getMessageService(), this, getMessageable(), data, metadata);
				TASKS_IN_PROGRESS.put(invocationIndex, task);
			}

			try
			{
				// Tasks run one at a time on the service's command thread. A closed queue or an
				// interrupt is rethrown as IllegalStateException.
				getMessageService().getCommandInvokeThreadPool().tell(task);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException("Task execution interrupted " + e );
			}
			catch (QueueClosedException e)
			{
				throw new IllegalStateException("Task execution failed, queue is closed  " + e );
			}
		}
		else if(Operation.CMD_STATUS_INVOKE.equals(message.getPayload().getOperation()))
		{
			long invocationIndex = getCommandInvocationIndex(metadata);
			
			boolean inProgress = false;
			synchronized(TASKS_IN_PROGRESS)
			{
				// True from the time the invoke arrives until the entry is cleared, which for
				// synchronous calls is after the response is sent.
				inProgress = TASKS_IN_PROGRESS.containsKey(invocationIndex);
			}
			
			Metadata metadataResponse = constructData(invocationIndex);
			metadataResponse.setInProgress(inProgress);
			
			try
			{
				sendMessage(Operation.CMD_STATUS_RESPONSE, null, metadataResponse);
			}
			catch (MessageException e)
			{
				LogUtil.logError(LOG, "Error sending status response", getMessageService(), e);
			}
		}

	}

	/**
	 * Called by the execution thread once it has finished.
	 *
	 * @param task
	 */
	void complete(CommandInvokeTask task)
	{
		long invocationIndex = getCommandInvocationIndex(task.getMetadata());

		if (task.getMetadata().isSynchronous())
		{
			Metadata metadataResponse = constructData(invocationIndex);
			metadataResponse.setException(task.getException());
			try
			{
				// On success the entry is kept, so status checks still report in progress until
				// messageSent() removes it. On a send failure it is removed here instead.
				sendMessage(Operation.CMD_RESPONSE, task.getResponse(), metadataResponse);
			}
			catch (MessageException e)
			{
				LogUtil.logError(LOG, "Error sending response", getMessageService(), e);
				clearTask(invocationIndex);
			}
		}
		else
		{
			clearTask(invocationIndex);
		}
	}

	@Override
	public void messageSent(Message message)
	{
		if (Operation.CMD_RESPONSE.equals(message.getPayload().getOperation()))
		{
			long invocationIndex = getCommandInvocationIndex(message.getPayload().getMetadata());

			// Only CMD_RESPONSE messages clear tasks here; other sent messages, such as status
			// responses, leave the map unchanged.
			CommandInvokeTask task = clearTask(invocationIndex);
			task.responseSent();
		}
	}

	private CommandInvokeTask clearTask(long invocationIndex)
	{
		CommandInvokeTask task;
		synchronized(TASKS_IN_PROGRESS)
		{
			task = TASKS_IN_PROGRESS.remove(invocationIndex);
		}
		return task;
	}
}
