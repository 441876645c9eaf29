/*
 * Base for array groupings that reports an array of the wrapped element type as its class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.lang.reflect.Array;

public abstract class AbstractArrayMethodSignaturePartType extends AbstractGroupingMethodSignaturePartType {

	public AbstractArrayMethodSignaturePartType() {
	}

	@Override
	public Class<?> getMethodSignaturePartTypeClass() {
		// Makes an empty array only to get its class, e.g. an element class of int gives
		// int[].class.
		return Array.newInstance(this.getType().getMethodSignaturePartTypeClass(), 0).getClass();
	}

}
