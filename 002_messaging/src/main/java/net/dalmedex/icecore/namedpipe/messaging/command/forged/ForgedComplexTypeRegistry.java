/*
 * Registry of parsed complex types and of the errors recorded for classes that failed parsing; the
 * complex type parser checks both before building a type.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidComplexTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.ComplexType;

/**
 * Registry of valid and invalid forged command complex types.
 *
 */
public class ForgedComplexTypeRegistry extends AbstractForgedRegistry<ComplexType, ForgedCommandInvalidComplexTypeException> {

	@Override
	protected String getForgedObjectDescription() {
		return "complex type";
	}

}
