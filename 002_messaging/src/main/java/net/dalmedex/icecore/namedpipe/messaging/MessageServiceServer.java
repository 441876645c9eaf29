/*
 * Contract for a server that accepts client connections, each represented as a
 * ServerStartedMessageService. Its transport and failure callbacks report the server's own
 * progress, while closed reports one connection ending. getActiveConnections returns the current
 * connections, and the broadcast getters are counterparts of MessageService's getCommand and
 * getForgedCommand.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerTransport;

public interface MessageServiceServer extends MessageServiceDescriptor
{
  @Override
  public String getName();

  public void start();

  public void serverTransportReady(ServerTransport transport);

  public void serverTransportStarted(ServerStartedTransport transport);

  public void serverConnectionFailed(Throwable cause);

  public void newClientConnectionFailed(Throwable cause);

  public void closed(ServerStartedMessageService connection);

  public void close();

  /************************************************************************************************/

  public <CmdClass extends CommandInvoker> CmdClass getBroadcastCommand(Class<CmdClass> commandClass);

  public <CmdClass> CmdClass getForgedBroadcastCommand(Class<CmdClass> commandClass);

  /************************************************************************************************/

  public Set<ServerStartedMessageService> getActiveConnections();
}
