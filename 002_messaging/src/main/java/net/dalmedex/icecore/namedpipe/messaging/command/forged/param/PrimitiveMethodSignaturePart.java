package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * A primitive, boxed primitive or String part. An absent value reads back as null.
 */
public class PrimitiveMethodSignaturePart extends AbstractMethodSignaturePart<PrimitiveMethodSignaturePartType> {

	public PrimitiveMethodSignaturePart(String name, PrimitiveMethodSignaturePartType type) {
		super(name, type);
	}

	@Override
	public Object retrieveFromData(MessageData data) {
		return getMethodSignaturePartType().isDataPresent(getName(), data) ? super.retrieveFromData(data) : null;
	}

}
