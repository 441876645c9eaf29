package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

/**
 * A part whose type is a forged complex type.
 */
public class ComplexMethodSignaturePart extends AbstractMethodSignaturePart<ComplexType> {

	public ComplexMethodSignaturePart(String name, ComplexType type) {
		super(name, type);
	}

}
