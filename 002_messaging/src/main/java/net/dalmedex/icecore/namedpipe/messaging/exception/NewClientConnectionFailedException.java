package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A client connecting to a server could not be accepted.
 */
public class NewClientConnectionFailedException extends MessageException {

	private static final long serialVersionUID = 1L;

	public NewClientConnectionFailedException(Throwable cause) {
		super(cause);
	}

}
