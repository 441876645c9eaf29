/*
 * Base for objects that receive remote command calls. It keeps the CommandInvokeableProxy it is
 * given and rejects any other proxy type. Its response and destroy callbacks do nothing.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public abstract class AbstractCommandInvokeable implements CommandInvokeable {
	private CommandInvokeableProxy proxy;
	
	@Override
	public void setProxy(Proxy<? extends Messageable> proxy) {
		if (proxy instanceof CommandInvokeableProxy) {
			this.proxy = ((CommandInvokeableProxy) proxy);
		} else {
			throw new IllegalArgumentException("Proxy of wrong type. CommandInvokeableProxy required, received: " + proxy.getClass());
		}
	}

	@Override
	public void responseSent() {
	}
	
	protected CommandInvokeableProxy getProxy() {
		return proxy;
	}

	@Override
	public void proxyDestroyed() {
	}
	
	@Override
	public boolean autoGcClean() {
		return false;
	}
}
