/*
 * Contract for deciding whether a class is a grouping of a given element type and for wrapping
 * that element type.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public interface GroupingTypeFactory {
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType);

	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType);
}
