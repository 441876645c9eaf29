/*
 * Builds Set groupings over a given element type; only exactly Set.class is accepted, so subtypes
 * such as HashSet fail, and the element type is not checked.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.util.Set;

public class SetTypeFactory extends AbstractCollectionTypeFactory {

	@Override
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		return Set.class.equals(clazz);
	}

	@Override
	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType) {
		SetMethodSignaturePartType groupingType = new SetMethodSignaturePartType();
		groupingType.setType(genericType);
		return groupingType;
	}
	
}
