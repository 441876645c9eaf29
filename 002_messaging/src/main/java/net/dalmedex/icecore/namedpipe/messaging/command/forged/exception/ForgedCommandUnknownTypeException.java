/*
 * Checked exception for an unknown type in a forged command, built from a message, a cause or
 * both.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.exception;

public class ForgedCommandUnknownTypeException extends Exception {

	private static final long serialVersionUID = 562529079237388842L;

	public ForgedCommandUnknownTypeException(String message) {
		super(message);
	}

	public ForgedCommandUnknownTypeException(Throwable cause) {
		super(cause);
	}

	public ForgedCommandUnknownTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
