package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

/**
 * Takes the frames and events of a server-side web socket in place of its input stream.
 */
public interface WebSocketTransportReceiver {

	void receive(byte[] data, int offset, int length);

	void webSocketClosed(int statusCode, String reason);

	void webSocketError(Throwable cause);

}
