package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * Base of the messaging errors: a message could not be built, sent or handled.
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageException(String message) {
		super(message);
	}

	public MessageException(Throwable cause) {
		super(cause);
	}

	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}

}
