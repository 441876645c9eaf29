/*
 * Factory for arrays whose element type is not primitive; it wraps that element type in a
 * ComplexArrayMethodSignaturePartType.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public class ComplexArrayTypeFactory extends AbstractArrayTypeFactory {

	public ComplexArrayTypeFactory() {
		super();
	}

	@Override
	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType) {
		ComplexArrayMethodSignaturePartType groupingType = new ComplexArrayMethodSignaturePartType();
		groupingType.setType(genericType);
		return groupingType;
	}

	@Override
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		// Rejects primitive element types even when the class is an array, leaving those arrays to
		// another grouping.
		return super.isValidGroupingClass(clazz, genericType) && !(genericType instanceof PrimitiveMethodSignaturePartType);
	}

}
