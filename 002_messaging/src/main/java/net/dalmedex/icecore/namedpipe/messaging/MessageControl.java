/*
 * Holds the constant names MISSING_MSG_INTERNAL and PING_INTERNAL as the control types and tests a
 * type string against them; a null type throws NullPointerException.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public class MessageControl {
    public static final String MISSING = InternalMessageCreateableType.MISSING_MSG_INTERNAL.toString();
    public static final String PING = InternalMessageCreateableType.PING_INTERNAL.toString();

    public static  boolean isControl(String type) {
        return type.equals(MISSING) ||
                type.equals(PING);
    }
}
