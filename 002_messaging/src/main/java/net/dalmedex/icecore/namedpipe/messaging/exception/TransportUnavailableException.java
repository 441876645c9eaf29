package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * The transport could not be connected, or was lost and could not be repaired.
 */
public class TransportUnavailableException extends MessageException {

	private static final long serialVersionUID = 1L;

	public TransportUnavailableException(String message) {
		super(message);
	}

	public TransportUnavailableException(Throwable cause) {
		super(cause);
	}

	public TransportUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}

}
