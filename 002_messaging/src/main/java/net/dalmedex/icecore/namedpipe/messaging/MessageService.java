/*
 * Contract for one messaging connection: lifecycle, proxy creation, lookup and removal, and access
 * to its sender, receiver, registry, command thread pool and command invokers. transportBroken is
 * what MessageRegistry calls when an ACK is overdue past MAX_ACK_WAIT, and what MessageSequencer
 * calls when reporting a gap fails.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.MessageServiceTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;

public interface MessageService<T extends MessageServiceTransport> extends MessageServiceDescriptor
{
  public void start() throws MessageException;

  public Proxy<? extends Messageable> createProxy(Messageable object);
  public Proxy<? extends Messageable> createProxy(String id, MessageCreateable creatable);
  public Proxy<? extends Messageable> getProxy(String id);
  public void removeProxy(Proxy<? extends Messageable> proxy);
  public void disableProxyCleaning();

  public MessageSender getMessageSender();

  public MessageReceiver getMessageReceiver();

  public MessageRegistry getMessageRegistry();

  public CommandInvokeThreadPool getCommandInvokeThreadPool();

  public void transportBroken();
  public void transportBrokenWhileClosing();
  public void prepareForClose(boolean immediate);
  public void close();
  
  public <CmdClass extends CommandInvoker> CmdClass getCommand(Class<CmdClass> commandClass);
  
  public <CmdClass> CmdClass getForgedCommand(Class<CmdClass> commandClass);

  public ConnectionStatus getConnectionStatus();
}
