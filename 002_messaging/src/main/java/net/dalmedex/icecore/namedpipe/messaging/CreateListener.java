/*
 * Deprecated factory that builds a messageable from its type name alone.
 */
package net.dalmedex.icecore.namedpipe.messaging;

@Deprecated
public interface CreateListener {
    @Deprecated
    MessageCreateable create(String type);
}
