/*
 * Converts one value kind to and from message data under a name, in single and array form, and
 * reports its class, which classes it accepts and whether data is present.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public interface PrimitiveTypeMarshaller {

	public void marshal(String name, Object value, MessageData data);

	public void marshalArray(String name, Object value, MessageData data);

	public Object unmarshal(String name, MessageData data);

	public Object unmarshalArray(String name, MessageData data);

	public boolean canMarshal(Class<?> methodSignaturePartTypeClass);

	public Class<?> getPrimitiveClass();

	public boolean isDataPresent(String name, MessageData data);

	public boolean isArrayDataPresent(String name, MessageData data);

}
