/*
 * Lifecycle states of a command invocation: SEND_FAILED, FAILED and COMPLETE are final, and the
 * other three are not.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public enum CommandInvocationStatus
{
	INITIALIZING(false),
	IN_PROGRESS(false),
	STATUS_CHECK(false),
	SEND_FAILED(true),
	FAILED(true),
	COMPLETE(true),
	;

	private final boolean finalState;

	CommandInvocationStatus(boolean finalState)
	{
		this.finalState = finalState;
	}

	public boolean isFinalState()
	{
		return finalState;
	}
}
