/*
 * Callbacks a server raises about itself; getEventListenerForNewConnection supplies the listener
 * given to a new client connection.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public interface MessageServiceServerEventListener
{
  public MessageServiceEventListener getEventListenerForNewConnection();
  public void serverReadyForConnections();
  public void serverConnectionFailed(Throwable cause);
  public void newClientConnectionFailed(Throwable cause);
  public void serverClosed();
}
