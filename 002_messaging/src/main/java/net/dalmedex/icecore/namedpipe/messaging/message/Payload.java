package net.dalmedex.icecore.namedpipe.messaging.message;

import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * The body of a data message: the messageable type, the named values, the operation and its
 * metadata. Data and metadata may be null.
 */
public class Payload extends ValueObject {

	private static final long serialVersionUID = 1L;

	private final String type;
	private final MessageData data;
	private final Operation operation;
	private final Metadata metadata;

	public Payload(String type, MessageData data, Operation operation, Metadata metadata) {
		this.type = type;
		this.data = data;
		this.operation = operation;
		this.metadata = metadata;
	}

	public String getType() {
		return type;
	}

	public MessageData getData() {
		return data;
	}

	public Operation getOperation() {
		return operation;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	/**
	 * Counts the type's bytes, the data's size and the metadata's size.
	 */
	public int size() {
		return (type != null ? type.getBytes().length : 0) + (data != null ? data.size() : 0)
				+ (metadata != null ? metadata.size() : 0);
	}

	@Override
	protected String getPropsAsString() {
		return "type=" + type + ", operation=" + operation + ", metadata=" + metadata;
	}

}
