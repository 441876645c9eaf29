/*
 * Identity of a message service, passed to LogUtil logging calls.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public interface MessageServiceDescriptor
{
  public String getId();

  public String getType();

  public String getName();
}
