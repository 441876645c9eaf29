/*
 * Empty base class that the primitive type marshallers extend.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public abstract class AbstractPrimitiveTypeMarshaller implements PrimitiveTypeMarshaller {

	public AbstractPrimitiveTypeMarshaller() {
		super();
	}

}
