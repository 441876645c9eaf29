/*
 * Part type that wraps an element type, which setType sets after construction.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public interface GroupingMethodSignaturePartType extends MethodSignaturePartType {
	public void setType(MethodSignaturePartType type);
}
