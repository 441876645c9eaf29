/*
 * Client side of the shutdown command; it uses the same SHUTDOWN type as the handler above, and
 * invoke sends the request with no arguments through the proxy.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.InternalMessageCreateableType;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;

public class ShutdownCommandInvoker extends AbstractCommandInvoker {	
	public ShutdownCommandInvoker() {
		super(true);
	}
	
	public void invoke() throws CommandInvokeException {
		// Null means no argument data is sent with the request.
		getProxy().invoke(null);
	}

	@Override
	public String getType() {
		return InternalMessageCreateableType.SHUTDOWN.toString();
	}
}
