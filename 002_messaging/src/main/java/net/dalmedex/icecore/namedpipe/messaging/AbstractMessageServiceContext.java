/*
 * Holds the settings a message service reads: transport URI, service name, command invoker and
 * forged command contexts, connect retry limits, forged command packages and idle timeout. Each
 * has a setter so the values can be filled in before the context is handed to a service.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.CommandInvokersContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.DefaultForgedCommandContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandContext;

public abstract class AbstractMessageServiceContext implements MessageServiceContext {
	/**
	 * Null until set; like the name, invoker context and forged packages, it has no default.
	 */
	private String transportUri;
	private String messageServiceName;
	private CommandInvokersContext<CommandInvoker> commandInvokersContext;
	/**
	 * Defaults to a DefaultForgedCommandContext, so the getter is non-null unless the setter is
	 * called with null.
	 */
	private ForgedCommandContext forgedCommandContext = new DefaultForgedCommandContext();
	/**
	 * Defaults to three connect attempts, 500 apart.
	 */
	private int maxConnectAttempts = 3;
	private long connectRetryInterval = 500L;
	private Collection<String> forgedCommandPackages;
	/**
	 * Defaults to 5; AbstractMessageService passes this value to its MessageSender.
	 */
	private long idleTimeout = 5L;
	
	@Override
	public String getTransportUri() {
		return transportUri;
	}
	
	public void setTransportUri(String transportUri) {
		this.transportUri = transportUri;
	}

	@Override
	public String getMessageServiceName() {
		return messageServiceName;
	}

	public void setMessageServiceName(String messageServiceName) {
		this.messageServiceName = messageServiceName;
	}

	@Override
	public CommandInvokersContext<CommandInvoker> getCommandInvokersContext() {
		return commandInvokersContext;
	}
	
	public void setCommandInvokersContext(CommandInvokersContext<CommandInvoker> commandInvokersContext) {
		this.commandInvokersContext = commandInvokersContext;
	}

	@Override
	public ForgedCommandContext getForgedCommandContext() {
		return forgedCommandContext;
	}
	
	public void setForgedCommandContext(ForgedCommandContext forgedCommandContext) {
		this.forgedCommandContext = forgedCommandContext;
	}
	
	@Override
	public int getMaxConnectAttempts() {
		return maxConnectAttempts;
	}

	public void setMaxConnectAttempts(int maxConnectAttempts) {
		this.maxConnectAttempts = maxConnectAttempts;
	}
	
	@Override
	public long getConnectRetryInterval() {
		return connectRetryInterval;
	}
	
	public void setConnectRetryInterval(long connectRetryInterval) {
		this.connectRetryInterval = connectRetryInterval;
	}

	public void setForgedCommandPackages(Collection<String> packages) {
		this.forgedCommandPackages = packages;
	}
	
	@Override
	public Collection<String> getForgedCommandPackages() {
		return forgedCommandPackages;
	}
	
	public void setIdleTimeout(long idleTimeout) {
		this.idleTimeout = idleTimeout;
	}
	
	@Override
	public long getIdleTimeout() {
		return idleTimeout;
	}
	
}
