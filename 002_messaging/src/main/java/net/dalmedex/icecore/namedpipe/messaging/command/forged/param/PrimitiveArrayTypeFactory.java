/*
 * Builds array groupings over primitive element types; a class is accepted only when the parent
 * factory's check passes and the element type is a PrimitiveMethodSignaturePartType, which the
 * grouping's casts need.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public class PrimitiveArrayTypeFactory extends AbstractArrayTypeFactory {

	@Override
	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType) {
		PrimitiveArrayMethodSignaturePartType groupingType = new PrimitiveArrayMethodSignaturePartType();
		groupingType.setType(genericType);
		return groupingType;
	}

	@Override
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		return super.isValidGroupingClass(clazz, genericType) && genericType instanceof PrimitiveMethodSignaturePartType;
	}

}
