package net.dalmedex.icecore.namedpipe.messaging.connection;

/**
 * Reason given when the server rejects a client connection.
 */
public enum ConnectionRejectedResponse {
	/**
	 * Indicates that the server rejected the connection because the server name sent from the client was invalid/unknown
	 */
	INVALID_SERVER_NAME,
	/**
	 * Indicates that the server rejected the connection because the connection id sent from the client was invalid.
	 */
	INVALID_CONNECTION_ID
}
