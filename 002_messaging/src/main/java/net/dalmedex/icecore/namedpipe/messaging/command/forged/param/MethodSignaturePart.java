/*
 * Describes one named method signature part that writes a value into message data and reads it
 * back.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public interface MethodSignaturePart {

	void addToData(Object methodSignaturePartData, MessageData data);

	Object retrieveFromData(MessageData data);

	String getName();

	MethodSignaturePartType getMethodSignaturePartType();

}
