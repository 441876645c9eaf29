/*
 * An object that can be exposed through a proxy; createProxy receives a ReferenceQueue for
 * tracking garbage-collected objects.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

public interface Messageable
{
  public String getType();

  public void proxyDestroyed();

  public boolean autoGcClean();
  
  public Proxy<? extends Messageable> createProxy(MessageService<?> messageService, String proxyId, ReferenceQueue<Messageable> garbage);
}
