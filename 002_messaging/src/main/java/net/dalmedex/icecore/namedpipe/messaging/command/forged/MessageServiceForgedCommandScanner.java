/*
 * Runs three annotation parsers over the context's forged command packages and bundles their
 * registries. Complex types are parsed first, because both command parsers take the resulting
 * registry to resolve their parameter types.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceContext;

/**
 * Scan for forged commands in the context's packages and build a
 * {@link MessageServiceForgedCommandRegistry} for use.
 *
 */
public class MessageServiceForgedCommandScanner {
	
	private final MessageServiceContext context;


	public MessageServiceForgedCommandScanner(MessageServiceContext context) {
		this.context = context;
	}
	
	
	/**
	 * The order of steps matters: the invoker and invokeable parsers need the complex type
	 * registry built on the first line. Each parser gets its own new scanner over the same package
	 * collection.
	 */
	public MessageServiceForgedCommandRegistry scan() {
		ForgedComplexTypeRegistry forgedComplexTypeRegistry = new ForgedComplexTypeAnnotatedParser()
				.parse(new ForgedComplexTypeAnnotatedScanner(context.getForgedCommandPackages()));
		ForgedCommandInvokerRegistry forgedCommandInvokerRegistry = new ForgedCommandInvokerAnnotatedParser(context, forgedComplexTypeRegistry)
				.parse(new ForgedCommandInvokerAnnotatedScanner(context.getForgedCommandPackages()));
		ForgedCommandInvokeableRegistry forgedCommandInvokeableRegistry = new ForgedCommandInvokeableAnnotatedParser(forgedComplexTypeRegistry)
				.parse(new ForgedCommandInvokeableAnnotatedScanner(context.getForgedCommandPackages()));
		return new MessageServiceForgedCommandRegistry(forgedComplexTypeRegistry, forgedCommandInvokerRegistry, forgedCommandInvokeableRegistry);
	}

}
