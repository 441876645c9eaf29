/*
 * Value object that tracks one command invocation by its fixed index, along with its data,
 * metadata and status. Status starts at INITIALIZING, and the synchronized setter stops it from
 * leaving a final state except toward COMPLETE.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

class CommandInvocation extends ValueObject
{
	private static final long serialVersionUID = -621484464782141439L;

	private final long index;

	private MessageData data;
	private Metadata metadata;

	private CommandInvocationStatus commandInvocationStatus = CommandInvocationStatus.INITIALIZING;

	CommandInvocation(long index)
	{
		this.index = index;
	}

	public MessageData getData()
	{
		return data;
	}

	public void setData(MessageData data)
	{
		this.data = data;
	}

	public long getIndex()
	{
		return index;
	}

	public Metadata getMetadata()
	{
		return metadata;
	}

	public void setMetadata(Metadata metadata)
	{
		this.metadata = metadata;
	}

	public CommandInvocationStatus getCommandInvocationStatus()
	{
		return commandInvocationStatus;
	}

	public synchronized void setCommandInvocationStatus(CommandInvocationStatus commandInvocationStatus)
	{
		// Example: from FAILED, a call with IN_PROGRESS is ignored and the status stays FAILED,
		// while a call with COMPLETE replaces it. From COMPLETE, setting COMPLETE again passes.
		if (!CommandInvocationStatus.COMPLETE.equals(commandInvocationStatus) && this.commandInvocationStatus.isFinalState())
		{
			// already in a final state; only COMPLETE may replace it
			return;
		}

		this.commandInvocationStatus = commandInvocationStatus;
	}

	@Override
	protected String getPropsAsString()
	{
		// Output reads like "index=3, data=..., metadata=...,
		// commandInvocationStatus=IN_PROGRESS".
		StringBuffer sb = new StringBuffer();

		sb.append("index=");
		sb.append(index);

		sb.append(", data=");
		sb.append(data);

		sb.append(", metadata=");
		sb.append(metadata);

		sb.append(", commandInvocationStatus=");
		sb.append(commandInvocationStatus);

		return sb.toString();
	}
}
