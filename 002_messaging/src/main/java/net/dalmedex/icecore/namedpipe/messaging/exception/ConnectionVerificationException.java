package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * The handshake failed: the peer rejected the connection or gave no answer.
 */
public class ConnectionVerificationException extends MessageException {

	private static final long serialVersionUID = 1L;

	public ConnectionVerificationException(String message) {
		super(message);
	}

}
