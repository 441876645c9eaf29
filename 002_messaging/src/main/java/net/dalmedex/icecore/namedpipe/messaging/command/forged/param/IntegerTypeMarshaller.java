/*
 * Moves int values and int arrays between arguments and message data under a given key. Single
 * values and arrays use separate int and int-array slots, and canMarshal reports which classes it
 * handles.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class IntegerTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// The cast needs an Integer; a Long, Short or other object throws ClassCastException.
		data.putInt(name, (Integer) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		// Expects a primitive int[]; an Integer[] throws ClassCastException.
		data.putIntArray(name, (int[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getInt(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getIntArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		// Accepts both int and Integer, so either parameter form uses this marshaller.
		return Integer.TYPE.equals(clazz) || Integer.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Integer.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsInt(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsIntArray(name);
	}

}
