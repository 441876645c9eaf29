/*
 * Supplies the invokers that a legacy command factory registers once, in its constructor.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;

public interface CommandInvokersContext<T extends CommandInvoker> {
	public Iterable<T> createCommandInvokers();
}
