/*
 * Moves boolean values and boolean arrays between arguments and message data under a given key.
 * Single values and arrays use separate boolean and boolean-array slots, and canMarshal reports
 * which classes it handles.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class BooleanTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// The cast needs a Boolean; any other object throws ClassCastException.
		data.putBoolean(name, (Boolean) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		// Expects a primitive boolean[]; a Boolean[] throws ClassCastException.
		data.putBooleanArray(name, (boolean[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getBoolean(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getBooleanArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		// Accepts both the primitive and the wrapper class, so boolean and Boolean parameters
		// share this marshaller.
		return Boolean.TYPE.equals(clazz) || Boolean.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Boolean.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsBoolean(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsBooleanArray(name);
	}

}
