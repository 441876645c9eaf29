/*
 * Extends the forged command scan with broadcast command invokers for the server. It first runs
 * the full MessageServiceForgedCommandScanner, then parses broadcast invokers against that scan's
 * complex type registry, and returns both in one server registry.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerAnnotatedParser;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerAnnotatedScanner;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandInvokerRegistry;

/**
 * Scan for forged commands, including broadcast command invokers, and build a
 * {@link MessageServiceServerForgedCommandRegistry} for use.
 *
 */
public class MessageServiceServerForgedCommandScanner {
	
	private final ServerMessageServiceContext context;
	
	
	public MessageServiceServerForgedCommandScanner(ServerMessageServiceContext context) {
		this.context = context;
	}
	
	
	public MessageServiceServerForgedCommandRegistry scan() {
		// The server context is accepted where a MessageServiceContext is expected, so both parts
		// scan the same packages.
		MessageServiceForgedCommandRegistry forgedCommandRegistry = new MessageServiceForgedCommandScanner(context).scan();
		ForgedComplexTypeRegistry complexTypeRegistry = forgedCommandRegistry.getForgedComplexTypeRegistry();
		// Reusing the first scan's complex type registry lets broadcast parameters resolve against
		// the types already parsed instead of parsing them again.
		ForgedBroadcastCommandInvokerRegistry forgedBroadcastCommandInvokerRegistry = new ForgedBroadcastCommandInvokerAnnotatedParser(context, complexTypeRegistry)
				.parse(new ForgedBroadcastCommandInvokerAnnotatedScanner(context.getForgedCommandPackages()));
		return new MessageServiceServerForgedCommandRegistry(forgedBroadcastCommandInvokerRegistry, forgedCommandRegistry);
	}
}
