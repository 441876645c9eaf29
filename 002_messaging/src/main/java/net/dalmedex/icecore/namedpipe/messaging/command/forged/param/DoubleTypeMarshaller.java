/*
 * Moves double values and double arrays between arguments and message data under a given key.
 * Single values and arrays use separate double and double-array slots, and canMarshal reports
 * which classes it handles.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class DoubleTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// The cast needs a Double; any other object, such as a Float, throws ClassCastException.
		data.putDouble(name, (Double) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		// Expects a primitive double[]; a Double[] throws ClassCastException.
		data.putDoubleArray(name, (double[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getDouble(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getDoubleArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		// Accepts both double and Double, so either parameter form uses this marshaller.
		return Double.TYPE.equals(clazz) || Double.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Double.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsDouble(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsDoubleArray(name);
	}

}
