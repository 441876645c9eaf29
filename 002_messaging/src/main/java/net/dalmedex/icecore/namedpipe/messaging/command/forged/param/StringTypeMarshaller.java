/*
 * Marshals String values and String arrays by calling the string-specific put, get and contains
 * methods of MessageData under the given name.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class StringTypeMarshaller extends AbstractPrimitiveTypeMarshaller {

	@Override
	public void marshal(String name, Object value, MessageData data) {
		// Throws ClassCastException if the value is not a String; marshalArray does the same for
		// anything but a String[].
		data.putString(name, (String)value);
	}

	@Override
	public void marshalArray(String name, Object value, MessageData data) {
		data.putStringArray(name, (String[])value);
	}

	@Override
	public Object unmarshal(String name, MessageData data) {
		return data.getString(name);
	}

	@Override
	public Object unmarshalArray(String name, MessageData data) {
		return data.getStringArray(name);
	}

	@Override
	public boolean canMarshal(Class<?> methodSignaturePartTypeClass) {
		// Exact match only, so no other class is accepted even if assignable.
		return String.class.equals(methodSignaturePartTypeClass);
	}

	@Override
	public Class<?> getPrimitiveClass() {
		return String.class;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return data.containsString(name);
	}

	@Override
	public boolean isArrayDataPresent(String name, MessageData data) {
		return data.containsStringArray(name);
	}

}
