/*
 * Legacy command factory that adds the built-in missing-message, ping, async ping and shutdown
 * invokers to those supplied by the context.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MissingMessageCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.PingAsyncCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.PingCommandInvoker;

public class LegacyCommandFactory extends AbstractLegacyCommandFactory<CommandInvoker> {
	
	public LegacyCommandFactory(CommandInvokersContext<CommandInvoker> commandInvokersContext) {
		super(commandInvokersContext);
		
		// These are put after the context's invokers, so any context invoker of one of these
		// classes is replaced.
		put(new MissingMessageCommandInvoker());
        put(new PingCommandInvoker());
        put(new PingAsyncCommandInvoker());
        put(new ShutdownCommandInvoker());
	}
}
