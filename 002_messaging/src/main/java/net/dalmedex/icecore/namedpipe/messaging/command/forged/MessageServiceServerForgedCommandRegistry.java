/*
 * Server-side bundle that pairs the broadcast command invoker registry with the forged command
 * registry built by MessageServiceForgedCommandScanner. Both references are fixed at construction.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerRegistry;

public class MessageServiceServerForgedCommandRegistry {
	
	private final ForgedBroadcastCommandInvokerRegistry forgedBroadcastCommandInvokerRegistry;
	
	private final MessageServiceForgedCommandRegistry forgedCommandRegistry;
	
	/**
	 * The broadcast registry comes first here, the reverse of the getter order; the server scanner
	 * passes its arguments in this order.
	 */
	public MessageServiceServerForgedCommandRegistry(
			ForgedBroadcastCommandInvokerRegistry forgedBroadcastCommandInvokerRegistry,
			MessageServiceForgedCommandRegistry forgedCommandRegistry) {
		this.forgedBroadcastCommandInvokerRegistry = forgedBroadcastCommandInvokerRegistry;
		this.forgedCommandRegistry = forgedCommandRegistry;
	}

	
	
	public ForgedBroadcastCommandInvokerRegistry getForgedBroadcastCommandInvokerRegistry() {
		return forgedBroadcastCommandInvokerRegistry;
	}

	public MessageServiceForgedCommandRegistry getForgedCommandRegistry() {
		return forgedCommandRegistry;
	}

}
