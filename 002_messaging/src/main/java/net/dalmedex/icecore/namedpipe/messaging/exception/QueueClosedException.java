package net.dalmedex.icecore.namedpipe.messaging.exception;

/**
 * A message was offered to, or taken from, a queue that has been closed.
 */
public class QueueClosedException extends MessageException {

	private static final long serialVersionUID = 1L;

	public QueueClosedException(String message) {
		super(message);
	}

}
