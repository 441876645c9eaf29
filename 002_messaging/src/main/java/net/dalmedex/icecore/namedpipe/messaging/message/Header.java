package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * Names the proxy a message belongs to, its place in the sender's sequence and its kind of frame.
 */
public class Header extends ValueObject {

	private static final long serialVersionUID = 1L;

	private final String proxyId;
	private final long sequenceNumber;
	private final MessageFrameFlag frameType;

	public Header(String proxyId, long sequenceNumber, MessageFrameFlag frameType) {
		this.proxyId = proxyId;
		this.sequenceNumber = sequenceNumber;
		this.frameType = frameType;
	}

	public String getProxyId() {
		return proxyId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public MessageFrameFlag getFrameType() {
		return frameType;
	}

	public boolean isAck() {
		return frameType == MessageFrameFlag.ACK;
	}

	public boolean isControl() {
		return frameType == MessageFrameFlag.CONTROL;
	}

	/**
	 * Counts the proxy id's bytes plus 8 for the sequence number.
	 */
	public int size() {
		return 8 + (proxyId != null ? proxyId.getBytes().length : 0);
	}

	@Override
	protected String getPropsAsString() {
		return "proxyId=" + proxyId + ", sequenceNumber=" + sequenceNumber + ", frameType=" + frameType;
	}

}
