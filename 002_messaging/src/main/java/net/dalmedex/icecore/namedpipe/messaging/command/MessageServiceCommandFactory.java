/*
 * Groups three command factories for one message service: legacy invokers chosen by class, forged
 * commands chosen by class, and forged invokeables chosen by name. The constructor builds each one
 * from the registry and the context but creates no commands. createCommands must then run before
 * commands are used, and the getters only forward each lookup to the matching factory.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandInvokeableFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandRegistry;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

public class MessageServiceCommandFactory {

	private final LegacyCommandFactory legacyCommandFactory;
	private final ForgedCommandFactory forgedCommandFactory;
	private final ForgedCommandInvokeableFactory forgedCommandInvokeableFactory;
	private final MessageService<?> messageService;

	public MessageServiceCommandFactory(MessageServiceForgedCommandRegistry registry, MessageService<?> messageService,
			MessageServiceContext context) {
		// Legacy invokers come from the context's invokers context plus the built-in ones that
		// LegacyCommandFactory adds.
		this.legacyCommandFactory = new LegacyCommandFactory(context.getCommandInvokersContext());
		this.forgedCommandFactory = new ForgedCommandFactory(registry.getForgedCommandInvokerRegistry(),
				messageService);
		this.forgedCommandInvokeableFactory = new ForgedCommandInvokeableFactory(
				registry.getForgedCommandInvokeableRegistry(), context.getForgedCommandContext());
		this.messageService = messageService;
	}

	public void createCommands() throws MessageException {
		// Order matters only as far as an exception goes: if the legacy step throws
		// MessageException, the forged factories never create their commands.
		legacyCommandFactory.createCommands(messageService);
		forgedCommandFactory.createCommands();
		forgedCommandInvokeableFactory.createCommands();
	}

	public <CmdClass extends CommandInvoker> CmdClass getCommand(Class<CmdClass> commandClass) {
		// Throws IllegalArgumentException when no invoker of exactly this class was registered.
		return legacyCommandFactory.get(commandClass);
	}

	public <CmdClass> CmdClass getForgedCommand(Class<CmdClass> commandClass) {
		return forgedCommandFactory.get(commandClass);
	}

	public CommandInvokeable getForgedCommandInvokeable(String name) {
		return forgedCommandInvokeableFactory.get(name);
	}
}
