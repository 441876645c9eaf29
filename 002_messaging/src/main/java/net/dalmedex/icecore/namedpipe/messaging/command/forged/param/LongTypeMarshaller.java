/*
 * Moves long values and long arrays between arguments and message data under a given key. Single
 * values and arrays use separate long and long-array slots, and canMarshal reports which classes
 * it handles.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class LongTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// The cast needs a Long; an Integer or other object throws ClassCastException.
		data.putLong(name, (Long) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		// Expects a primitive long[]; a Long[] throws ClassCastException.
		data.putLongArray(name, (long[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getLong(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getLongArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		// Accepts both long and Long, so either parameter form uses this marshaller.
		return Long.TYPE.equals(clazz) || Long.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Long.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsLong(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsLongArray(name);
	}

}
