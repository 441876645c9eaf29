/*
 * Stores a kind of value in message data under a name, reads it back, checks its presence and
 * reports its Java class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public interface MethodSignaturePartType {

	public void addToData(String name, Object methodSignaturePartValue, MessageData data);

	public Object retrieveFromData(String name, MessageData data);

	public Class<?> getMethodSignaturePartTypeClass();

	public boolean isDataPresent(String name, MessageData data);
}
