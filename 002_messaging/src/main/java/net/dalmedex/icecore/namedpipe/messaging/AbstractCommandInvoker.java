/*
 * Base for objects that issue commands. createCommand asks the message service for a proxy bound
 * to this invoker and sends a create message through it, so getProxy returns null until
 * createCommand has run.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public abstract class AbstractCommandInvoker implements CommandInvoker {
	
	private CommandInvokerProxy proxy;
	private boolean responseRequired;
	
	public AbstractCommandInvoker() {
		this(true);
	}
	
	public AbstractCommandInvoker(boolean responseRequired) {
		this.responseRequired = responseRequired;
	}
	
	@Override
	public void createCommand(MessageService<?> messageService) throws MessageException {
		// The cast requires the service to build a CommandInvokerProxy for this messageable; any
		// other type throws ClassCastException.
		proxy = (CommandInvokerProxy) messageService.createProxy(this);
		proxy.sendCreate(getCreateMessageData());
	}
	
	/**
	 * Returns null here, so the create message carries no data unless a subclass overrides this.
	 */
	protected MessageData getCreateMessageData() {
		return null;
	}
	
	protected CommandInvokerProxy getProxy() {
		return proxy;
	}
	
	@Override
	public void proxyDestroyed() {
	}
	
	@Override
	public boolean isResponseRequired() {
		return responseRequired;
	}
	
	@Override
	public void setResponseRequired(boolean responseRequired) {
		this.responseRequired = responseRequired;
	}
	
	@Override
	public boolean autoGcClean() {
		return false;
	}
}
