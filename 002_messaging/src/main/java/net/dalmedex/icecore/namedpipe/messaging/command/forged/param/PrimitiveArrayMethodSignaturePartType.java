/*
 * Handles arrays of a primitive element type: each method casts the stored element type to
 * PrimitiveMethodSignaturePartType and calls that type's array variant of the same operation.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class PrimitiveArrayMethodSignaturePartType extends AbstractArrayMethodSignaturePartType {

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		// The cast fails with ClassCastException if the element type set on this instance is not a
		// PrimitiveMethodSignaturePartType.
		return ((PrimitiveMethodSignaturePartType)getType()).isArrayDataPresent(name, data);
	}

	@Override
	public void addToData(String name, Object methodSignaturePartValue, MessageData data) {
		((PrimitiveMethodSignaturePartType)getType()).addArrayToData(name, methodSignaturePartValue, data);
	}

	@Override
	public Object retrieveFromData(String name, MessageData data) {
		return ((PrimitiveMethodSignaturePartType)getType()).retrieveArrayFromData(name, data);
	}

}
