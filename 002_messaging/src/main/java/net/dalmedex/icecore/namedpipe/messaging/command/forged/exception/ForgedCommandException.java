/*
 * Unchecked exception that only wraps a cause, so callers need not declare it.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.exception;

public class ForgedCommandException extends RuntimeException {

	private static final long serialVersionUID = -1646251456035948282L;

	public ForgedCommandException(Throwable cause) {
		super(cause);
	}

}
