/*
 * Moves float values and float arrays between arguments and message data under a given key. Single
 * values and arrays use separate float and float-array slots, and canMarshal reports which classes
 * it handles.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class FloatTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// The cast needs a Float; a Double or other object throws ClassCastException.
		data.putFloat(name, (Float) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		// Expects a primitive float[]; a Float[] throws ClassCastException.
		data.putFloatArray(name, (float[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getFloat(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getFloatArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		// Accepts both float and Float, so either parameter form uses this marshaller.
		return Float.TYPE.equals(clazz) || Float.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Float.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsFloat(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsFloatArray(name);
	}

}
