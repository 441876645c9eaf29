/*
 * Carries a command type together with an exception; invoking it rethrows that exception instead
 * of doing any work.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class MalformedCommandInvokeable extends AbstractCommandInvokeable {
	private final String type;
	private final Exception reason;
	
	public MalformedCommandInvokeable(String type, Exception reason) {
		super();
		this.type = type;
		this.reason = reason;
	}
	
	@Override
	public void invoke(MessageData args, MessageData returned) throws Exception {
		// The stored exception is thrown as is, so the caller of invoke receives it directly.
		throw reason;
	}

	@Override
	public String getType() {
		return type;
	}
}
