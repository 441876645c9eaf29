package net.dalmedex.icecore.namedpipe.messaging.connection;

/**
 * Kind of connection attempt made by a client.
 */
public enum ConnectionRequest {
	/**
	 * Indicates a new connection
	 */
	CONNECT,
	/**
	 * Indicates an attempt to reconnect.
	 */
	RECONNECT
}
