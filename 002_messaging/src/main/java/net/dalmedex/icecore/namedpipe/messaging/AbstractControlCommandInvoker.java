/*
 * Package-private base for control commands: when the service asks for a proxy, it builds a
 * ControlCommandInvokerProxy bound to this invoker.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

abstract class AbstractControlCommandInvoker extends AbstractCommandInvoker {
	
	public AbstractControlCommandInvoker(boolean responseRequired) {
		super(responseRequired);
	}

	@Override
	public ControlCommandInvokerProxy createProxy(MessageService<?> messageService, String proxyId, ReferenceQueue<Messageable> referenceQueue) {
		return new ControlCommandInvokerProxy(messageService, proxyId, this, referenceQueue);
	}
}
