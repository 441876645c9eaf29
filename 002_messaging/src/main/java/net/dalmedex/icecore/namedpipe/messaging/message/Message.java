package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * One message on the wire: a header and, except for an ACK, a payload.
 */
public class Message extends ValueObject {

	private static final long serialVersionUID = 1L;

	private final Header header;
	private final Payload payload;

	public Message(Header header, Payload payload) {
		this.header = header;
		this.payload = payload;
	}

	public Header getHeader() {
		return header;
	}

	public Payload getPayload() {
		return payload;
	}

	/**
	 * A rough size in bytes, the header's plus the payload's.
	 */
	public int size() {
		return header.size() + (payload != null ? payload.size() : 0);
	}

	@Override
	protected String getPropsAsString() {
		return "header=" + header + ", payload=" + payload;
	}

}
