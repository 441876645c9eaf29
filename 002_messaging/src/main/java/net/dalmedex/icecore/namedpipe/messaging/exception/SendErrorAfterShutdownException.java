package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A send failed after the service had begun to shut down, so the failure is not reported as a transport error.
 */
public class SendErrorAfterShutdownException extends MessageException {

	private static final long serialVersionUID = 1L;

	public SendErrorAfterShutdownException() {
		super("Send failed after shutdown");
	}

}
