/*
 * Runnable for one command invocation: run() calls the invokeable with the request data and a
 * fresh response object, then always passes itself to the proxy's complete(). The proxy then sends
 * the response or drops its tracking entry. If invoke() throws, a synchronous call keeps the stack
 * trace as text, which the proxy reads through getException(). An asynchronous call only logs it.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CommandInvokeTask implements Runnable
{
	private final MessageService<?> messageService;
	private final CommandInvokeableProxy proxy;
	private final CommandInvokeable invokeable;
	private final MessageData data;
	private final Metadata metadata;
	/**
	 * Created empty for each task and filled by invoke(). The proxy sends it as the CMD_RESPONSE
	 * payload for synchronous calls.
	 */
	private final MessageData response = new MessageData();

	private String exception;

	private final static Logger LOG = LoggerFactory.getLogger(CommandInvokeTask.class);

	CommandInvokeTask(MessageService<?> messageService, CommandInvokeableProxy proxy, CommandInvokeable invokeable,
			MessageData data, Metadata metadata)
	{
		this.messageService = messageService;
		this.proxy = proxy;
		this.invokeable = invokeable;
		this.data = data;
		this.metadata = metadata;
	}

	@Override
	public void run()
	{
		try
		{
			invokeable.invoke(data, response);
		}
		catch (Throwable t)
		{
			// For a synchronous caller the stack trace is kept as text with the task and sent back
			// in the response metadata. Asynchronous failures are only logged, because no response
			// goes back.
			if (metadata.isSynchronous())
			{
				exception = getStackTraceAsString(t);
			}
			else
			{
				LogUtil.logWarn(LOG, "Command (" + invokeable.getType() + ") invocation threw unhandled exception", messageService, t);
			}
		}
		finally
		{
			// Placed in finally so the proxy is told even when invoke() throws; without this the
			// task would stay in the proxy's in-progress map.
			proxy.complete(this);
		}
	}

	public void responseSent()
	{
		invokeable.responseSent();
	}

	/**
	 * The result is the fixed prefix followed directly by the printStackTrace output, with no
	 * separator between them.
	 */
	private String getStackTraceAsString(Throwable t)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Command invocation caused the following exception: ");

		StringWriter writer = new StringWriter();
		try
		{
			t.printStackTrace(new PrintWriter(writer));
			sb.append(writer.toString());
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				// ignored
			}
		}
		return sb.toString();
	}

	public MessageData getData()
	{
		return data;
	}

	public MessageData getResponse()
	{
		return response;
	}

	public Metadata getMetadata()
	{
		return metadata;
	}

	public String getException()
	{
		return exception;
	}
}
