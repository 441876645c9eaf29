package net.dalmedex.icecore.namedpipe.messaging.connection;

/**
 * The server's answer to a connection attempt.
 */
public enum ConnectionResponse {
	/**
	 * Indicates that the server has accepted the client connection
	 */
	ACCEPTED,
	/**
	 * Indicates that the server has rejected the client connection.
	 */
	REJECTED
}
