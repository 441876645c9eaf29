/*
 * Factory for parts declared as List, which wraps the element type in a
 * ListMethodSignaturePartType.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.util.List;

public class ListTypeFactory extends AbstractCollectionTypeFactory {

	public ListTypeFactory() {
		super();
	}

	@Override
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		// Matches only List itself, so an ArrayList or other implementation class is rejected
		// here.
		return List.class.equals(clazz);
	}

	@Override
	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType) {
		ListMethodSignaturePartType groupingType = new ListMethodSignaturePartType();
		groupingType.setType(genericType);
		return groupingType;
	}

}
