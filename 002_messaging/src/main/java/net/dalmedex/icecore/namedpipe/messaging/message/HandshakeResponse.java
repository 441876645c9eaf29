/*
 * Holds the server's handshake answer and turns it into a colon-separated line and back. serialize
 * writes the enum names and the id, with empty slots for nulls. deserialize splits into at most
 * three fields and turns empty slots back into nulls.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionRejectedResponse;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionResponse;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * The server's answer to a handshake: accepted with the connection id, or rejected with the
 * reason. It travels as one line, "response:connectionId:rejected", with empty parts for nulls.
 */
public class HandshakeResponse extends ValueObject {

	private static final long serialVersionUID = 1L;

	private final ConnectionResponse response;
	private final Integer connectionId;
	private final ConnectionRejectedResponse rejected;

	public HandshakeResponse(ConnectionResponse response, Integer connectionId, ConnectionRejectedResponse rejected) {
		this.response = response;
		this.connectionId = connectionId;
		this.rejected = rejected;
	}

	public ConnectionResponse getResponse() {
		return response;
	}

	public Integer getConnectionId() {
		return connectionId;
	}

	public ConnectionRejectedResponse getRejected() {
		return rejected;
	}

	public static String serialize(HandshakeResponse response) {
		return response.response + ":" + (response.connectionId != null ? response.connectionId : "") + ":"
				+ (response.rejected != null ? response.rejected : "");
	}

	/**
	 * Null, as at the end of the stream, gives null.
	 */
	public static HandshakeResponse deserialize(String serialized) {
		if (serialized == null) {
			return null;
		}
		// The limit of 3 keeps trailing empty fields. A plain split of "ACCEPTED:7:" would drop
		// its last empty part and fail the length check, while this gives "ACCEPTED", "7" and "".
		String[] parts = serialized.split(":", 3);
		if (parts.length < 3) {
			throw new IllegalArgumentException("Invalid handshake response: " + serialized);
		}
		// An unknown enum name makes valueOf throw IllegalArgumentException. A non-numeric id
		// makes Integer.valueOf throw NumberFormatException, a subclass of
		// IllegalArgumentException, so every malformed line fails the same way.
		return new HandshakeResponse(ConnectionResponse.valueOf(parts[0]),
				parts[1].isEmpty() ? null : Integer.valueOf(parts[1]),
				parts[2].isEmpty() ? null : ConnectionRejectedResponse.valueOf(parts[2]));
	}

	@Override
	protected String getPropsAsString() {
		return "response=" + response + ", connectionId=" + connectionId + ", rejected=" + rejected;
	}

}
