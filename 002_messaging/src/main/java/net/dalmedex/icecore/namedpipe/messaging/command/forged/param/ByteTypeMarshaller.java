/*
 * Stores bytes in the message data's byte-array slot: a single byte becomes a one-element array,
 * and a byte array is stored as it is.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class ByteTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		data.putBytes(name, new byte[] { (Byte) arg });
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		data.putBytes(name, (byte[]) arg);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		// Takes the first element, so an empty stored array throws ArrayIndexOutOfBoundsException.
		return data.getBytes(name)[0];
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getBytes(name);
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		return Byte.TYPE.equals(clazz) || Byte.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Byte.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsBytes(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		// Single bytes and byte arrays use the same slot, so both presence checks give the same
		// answer for a key.
		return data.containsBytes(name);
	}

}
