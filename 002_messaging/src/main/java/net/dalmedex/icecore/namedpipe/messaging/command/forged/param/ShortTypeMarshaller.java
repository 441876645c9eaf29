/*
 * Widens short and Short values to ints on write and narrows them back on read. Presence is
 * checked against the int and int-array entries that those writes create.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * Message data has no short values, so shorts travel as ints and short arrays as int arrays.
 */
public class ShortTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		// Unboxing a null argument throws NullPointerException.
		data.putInt(name, (Short) arg);
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		short[] values = (short[]) arg;
		int[] ints = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			// Widening is lossless, so each short keeps its value in its int slot.
			ints[i] = values[i];
		}
		data.putIntArray(name, ints);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		// A value written by marshal reads back unchanged: -5 is stored as int -5 and casts back
		// to short -5.
		return (short) data.getInt(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		int[] ints = data.getIntArray(name);
		// A null int array gives null, not an empty short array.
		if (ints == null) {
			return null;
		}
		short[] values = new short[ints.length];
		for (int i = 0; i < ints.length; i++) {
			values[i] = (short) ints[i];
		}
		return values;
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		return Short.TYPE.equals(clazz) || Short.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Short.TYPE;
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
