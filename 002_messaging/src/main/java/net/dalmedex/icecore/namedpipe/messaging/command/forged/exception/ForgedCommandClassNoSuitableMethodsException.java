/*
 * Checked exception for a forged command class with no suitable methods, built from a message, a
 * cause or both; callers must catch or declare it.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.exception;

public class ForgedCommandClassNoSuitableMethodsException extends Exception {

	private static final long serialVersionUID = -165313270214270945L;

	public ForgedCommandClassNoSuitableMethodsException(String message) {
		super(message);
	}

	public ForgedCommandClassNoSuitableMethodsException(Throwable cause) {
		super(cause);
	}

	public ForgedCommandClassNoSuitableMethodsException(String message, Throwable cause) {
		super(message, cause);
	}

}
