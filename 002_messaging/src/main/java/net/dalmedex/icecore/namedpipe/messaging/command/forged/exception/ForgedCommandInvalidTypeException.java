/*
 * Checked exception for an invalid type in a forged command, built from a message, a cause or
 * both.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.exception;

public class ForgedCommandInvalidTypeException extends Exception {

	private static final long serialVersionUID = 5086411403675350063L;

	public ForgedCommandInvalidTypeException(String message) {
		super(message);
	}

	public ForgedCommandInvalidTypeException(Throwable cause) {
		super(cause);
	}

	public ForgedCommandInvalidTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
