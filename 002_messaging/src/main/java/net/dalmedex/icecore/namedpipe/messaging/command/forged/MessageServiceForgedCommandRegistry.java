/*
 * Holds the three registries produced by one forged command scan: complex types, command invokers
 * and invokeables. The fields are final and read only through getters, so the references stay
 * fixed after construction.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

public class MessageServiceForgedCommandRegistry {
	
	private final ForgedComplexTypeRegistry forgedComplexTypeRegistry;
	private final ForgedCommandInvokerRegistry forgedCommandInvokerRegistry;
	
	private final ForgedCommandInvokeableRegistry forgedCommandInvokeableRegistry;
	
	
	/**
	 * No null checks are made here; MessageServiceForgedCommandScanner passes three newly parsed
	 * registries, and the invoker and invokeable registries are built against the same complex
	 * type registry.
	 */
	public MessageServiceForgedCommandRegistry(ForgedComplexTypeRegistry forgedComplexTypeRegistry,
			ForgedCommandInvokerRegistry forgedCommandInvokerRegistry,
			ForgedCommandInvokeableRegistry forgedCommandInvokeableRegistry) {
		this.forgedComplexTypeRegistry = forgedComplexTypeRegistry;
		this.forgedCommandInvokerRegistry = forgedCommandInvokerRegistry;
		this.forgedCommandInvokeableRegistry = forgedCommandInvokeableRegistry;
	}
	
	
	public ForgedComplexTypeRegistry getForgedComplexTypeRegistry() {
		return forgedComplexTypeRegistry;
	}

	public ForgedCommandInvokerRegistry getForgedCommandInvokerRegistry() {
		return forgedCommandInvokerRegistry;
	}


	public ForgedCommandInvokeableRegistry getForgedCommandInvokeableRegistry() {
		return forgedCommandInvokeableRegistry;
	}
}
