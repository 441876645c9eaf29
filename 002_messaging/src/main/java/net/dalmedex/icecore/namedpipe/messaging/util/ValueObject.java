/*
 * Serializable base whose toString prints the simple class name with subclass-supplied properties
 * in brackets, e.g. "Pipe[id=3]".
 */
package net.dalmedex.icecore.namedpipe.messaging.util;

import java.io.Serializable;

public abstract class ValueObject implements Serializable {
  
  private static final long serialVersionUID = 1L;
  protected static final int DEFAULT_HASH_CODE = 7;
  protected static final int HASH_CODE_MULTIPLIER = 7;
  
  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getPropsAsString() + "]";
  }
  
  protected abstract String getPropsAsString();
}
