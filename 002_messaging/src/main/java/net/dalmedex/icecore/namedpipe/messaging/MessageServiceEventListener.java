/*
 * Callbacks for the stages of one message service's life, plus a setter that gives the listener
 * its service.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public interface MessageServiceEventListener
{
  public void setMessageService(MessageService<?> messageService);

  public void messageServiceStarting();

  public void messageServiceStarted();

  public void messageServiceWillClose();

  public void messageServiceClosed();

  public void messageServiceCrashed();
}
