package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerRegistry;

/**
 * Adds the broadcast invoker registry on top of the non-broadcast registries from one base scan.
 */
public class MessageServiceServerForgedCommandRegistry {
	
	private final ForgedBroadcastCommandInvokerRegistry forgedBroadcastCommandInvokerRegistry;
	
	/**
	 * Despite its name, this holds the whole command registry, not only the invoker registry.
	 */
	private final MessageServiceForgedCommandRegistry forgedCommandInvokerRegistry;
	
	public MessageServiceServerForgedCommandRegistry(
			ForgedBroadcastCommandInvokerRegistry forgedBroadcastCommandInvokerRegistry,
			MessageServiceForgedCommandRegistry forgedCommandInvokerRegistry) {
		this.forgedBroadcastCommandInvokerRegistry = forgedBroadcastCommandInvokerRegistry;
		this.forgedCommandInvokerRegistry = forgedCommandInvokerRegistry;
	}

	
	
	public ForgedBroadcastCommandInvokerRegistry getForgedBroadcastCommandInvokerRegistry() {
		return forgedBroadcastCommandInvokerRegistry;
	}

	public MessageServiceForgedCommandRegistry getForgedCommandInvokerRegistry() {
		return forgedCommandInvokerRegistry;
	}

}
