package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionRequest;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * What a client sends first: the name of the message service it expects, and whether it connects
 * anew or reconnects with its connection id. It travels as one line,
 * "requestType:connectionId:serverName", with an empty id when there is none.
 */
public class HandshakeRequest extends ValueObject {

	private static final long serialVersionUID = 1L;

	private final String serverName;
	private final ConnectionRequest requestType;
	private final Integer connectionId;

	public HandshakeRequest(String serverName, ConnectionRequest requestType, Integer connectionId) {
		this.serverName = serverName;
		this.requestType = requestType;
		this.connectionId = connectionId;
	}

	public String getServerName() {
		return serverName;
	}

	public ConnectionRequest getRequestType() {
		return requestType;
	}

	public Integer getConnectionId() {
		return connectionId;
	}

	public static String serialize(HandshakeRequest request) {
		return request.requestType + ":" + (request.connectionId != null ? request.connectionId : "") + ":"
				+ request.serverName;
	}

	/**
	 * Null, as at the end of the stream, gives null.
	 */
	public static HandshakeRequest deserialize(String serialized) {
		if (serialized == null) {
			return null;
		}
		String[] parts = serialized.split(":", 3);
		if (parts.length < 3) {
			throw new IllegalArgumentException("Invalid handshake request: " + serialized);
		}
		return new HandshakeRequest(parts[2], ConnectionRequest.valueOf(parts[0]),
				parts[1].isEmpty() ? null : Integer.valueOf(parts[1]));
	}

	@Override
	protected String getPropsAsString() {
		return "serverName=" + serverName + ", requestType=" + requestType + ", connectionId=" + connectionId;
	}

}
