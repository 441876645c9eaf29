/*
 * Configuration a message service reads: transport address, service name, connection retry limits,
 * command invoker and forged command settings, and an idle timeout.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.command.CommandInvokersContext;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedCommandContext;

public interface MessageServiceContext
{
  public String getTransportUri();

  public String getMessageServiceName();

  public int getMaxConnectAttempts();

  public long getConnectRetryInterval();

  public CommandInvokersContext<CommandInvoker> getCommandInvokersContext();

  public ForgedCommandContext getForgedCommandContext();

  public Collection<String> getForgedCommandPackages();

  public long getIdleTimeout();
}
