/*
 * Lists the grouping kinds, and each one hands its class check and grouping creation to its own
 * factory.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public enum GroupingType {
	LIST(new ListTypeFactory()),
	SET(new SetTypeFactory()),
	PRIMITIVE_ARRAY(new PrimitiveArrayTypeFactory()),
	COMPLEX_ARRAY(new ComplexArrayTypeFactory());

	/**
	 * Each constant's factory is created once when the enum loads and is shared by all callers.
	 */
	private final GroupingTypeFactory factory;

	private GroupingType(GroupingTypeFactory factory) {
		this.factory = factory;
	}

	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		return this.factory.isValidGroupingClass(clazz, genericType);
	}

	/**
	 * Returns a new grouping on each call, wrapping the given element type.
	 */
	public GroupingMethodSignaturePartType createNewGrouping(MethodSignaturePartType genericType) {
		return this.factory.createNewGrouping(genericType);
	}
}
