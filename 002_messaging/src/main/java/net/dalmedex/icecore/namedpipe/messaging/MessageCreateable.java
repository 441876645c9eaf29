/*
 * Messageable that is given its proxy after creation, once the service has registered that proxy.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public interface MessageCreateable extends Messageable {
    void setProxy(Proxy<? extends Messageable> proxy);
}
