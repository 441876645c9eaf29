package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A command could not be invoked, or the remote side reported that its invocation failed.
 */
public class CommandInvokeException extends MessageException {

	private static final long serialVersionUID = 1L;

	public CommandInvokeException(String message) {
		super(message);
	}

	public CommandInvokeException(Throwable cause) {
		super(cause);
	}

	public CommandInvokeException(String message, Throwable cause) {
		super(message, cause);
	}

}
