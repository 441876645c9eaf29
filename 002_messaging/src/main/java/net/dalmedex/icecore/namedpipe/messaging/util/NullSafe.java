/*
 * Null-tolerant helpers: toString yields "NULL" for null, and hashCode yields 0.
 */
package net.dalmedex.icecore.namedpipe.messaging.util;

public class NullSafe {
  public static String toString(Object value) {
    if (value == null) {
      return "NULL";
    } else {
      return value.toString();
    }
  }

  public static Boolean equals(Object x, Object y) {
    if (x == y) return true;
    // Two nulls already returned true above, so exactly one null yields false.
    if (x != null & y != null) {
      return x.equals(y);
    } else {
      return false;
    }
  }

  public static int hashCode(Object o) {
    return o != null ? o.hashCode() : 0;
  }
}
