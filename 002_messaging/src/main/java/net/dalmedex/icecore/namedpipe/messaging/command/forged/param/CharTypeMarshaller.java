/*
 * Carries chars through the message data's string slot. A single char becomes a one-character
 * string, and a char array becomes the string of its characters, e.g. {'a','b'} is stored as "ab".
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class CharTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object arg, MessageData data) {
		data.putString(name, new String(new char[] { (Character) arg }));
	}

	@Override
	public void marshalArray(String name, Object arg, MessageData data) {
		data.putString(name, new String((char[]) arg));
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		// Returns the first character; an empty stored string throws
		// ArrayIndexOutOfBoundsException.
		return data.getString(name).toCharArray()[0];
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getString(name).toCharArray();
	}

	@Override
	public boolean canMarshal(Class<?> clazz) {
		return Character.TYPE.equals(clazz) || Character.class.equals(clazz);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return Character.TYPE;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsString(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		// Uses the same string slot as single chars, so both checks answer alike for a key.
		return data.containsString(name);
	}

}
