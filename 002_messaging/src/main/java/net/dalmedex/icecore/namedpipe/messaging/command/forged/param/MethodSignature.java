package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

/**
 * The parts of one forged method: its return type, null for a void method, and its parameters in
 * declaration order.
 */
public class MethodSignature {

	private final MethodSignaturePart returnType;
	private final MethodSignaturePart[] parameters;

	public MethodSignature(MethodSignaturePart returnType, MethodSignaturePart[] parameters) {
		this.returnType = returnType;
		this.parameters = parameters;
	}

	public MethodSignaturePart getReturnType() {
		return returnType;
	}

	public MethodSignaturePart[] getParameters() {
		return parameters;
	}

}
