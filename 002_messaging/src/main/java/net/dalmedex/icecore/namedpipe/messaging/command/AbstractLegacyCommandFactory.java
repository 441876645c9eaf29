/*
 * Holds one command invoker per concrete class and hands them out by class. The constructor first
 * loads the invokers supplied by the context, and subclasses may add more with put. createCommands
 * then asks every stored invoker to create its command against a given message service.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import java.util.HashMap;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

public abstract class AbstractLegacyCommandFactory<T extends CommandInvoker> {
	/**
	 * Keyed by the invoker's runtime class, so at most one invoker of each class is kept.
	 */
	private final Map<Class<? extends CommandInvoker>, T> commands;
	
	public AbstractLegacyCommandFactory(CommandInvokersContext<T> commandInvokersContext) {
		this.commands = new HashMap<Class<? extends CommandInvoker>, T>();			
						
		// A null context is allowed and simply contributes no invokers.
		if (commandInvokersContext != null) {
			for (T invoker : commandInvokersContext.createCommandInvokers()) {
				put(invoker);
			}
		}
	}
	
	protected void put(T invoker) {
		// A second invoker of the same class replaces the first, so an invoker put later wins over
		// one put earlier.
		this.commands.put(invoker.getClass(), invoker);
	}
	
	public void createCommands(MessageService<?> messageService) throws MessageException {
		for (CommandInvoker cmd : commands.values()) {
			cmd.createCommand(messageService);
		}
	}
		
	@SuppressWarnings("unchecked")
	public <CommandClass extends CommandInvoker> CommandClass get(Class<CommandClass> cmdClass) {
		// Lookup is by exact class: asking for a superclass or interface of a stored invoker does
		// not match and throws.
		if (commands.containsKey(cmdClass)) {
			return (CommandClass) this.commands.get(cmdClass);
		} else {
			throw new IllegalArgumentException("Unknown command invoker class " + cmdClass + ". Did you forget add it to the list in your CommandInvokersContext?");
		}
	}
	
	protected Iterable<T> getCommandInvokers() {
		return commands.values();
	}
}
