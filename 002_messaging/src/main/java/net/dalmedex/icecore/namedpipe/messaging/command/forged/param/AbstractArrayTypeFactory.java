/*
 * Base factory that accepts any array class; subclasses add the grouping they create.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public abstract class AbstractArrayTypeFactory extends AbstractCollectionTypeFactory {

	public AbstractArrayTypeFactory() {
		super();
	}

	@Override
	public boolean isValidGroupingClass(Class<?> clazz, MethodSignaturePartType genericType) {
		return clazz.isArray();
	}

}
