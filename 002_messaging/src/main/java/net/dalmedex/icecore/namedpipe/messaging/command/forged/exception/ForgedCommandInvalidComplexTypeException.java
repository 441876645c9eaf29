/*
 * Checked exception for an invalid complex type in a forged command, built from a message, a cause
 * or both.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.exception;

public class ForgedCommandInvalidComplexTypeException extends Exception {

	private static final long serialVersionUID = -5508856335058532453L;

	public ForgedCommandInvalidComplexTypeException(String message) {
		super(message);
	}

	public ForgedCommandInvalidComplexTypeException(Throwable cause) {
		super(cause);
	}

	public ForgedCommandInvalidComplexTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
