/*
 * Base for command proxies that stamp each outgoing message's metadata with an invocation index
 * and read it back from replies, so requests and responses are paired by that number; subclasses
 * override constructData to add fields.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;

public abstract class CommandProxy<T extends Messageable> extends Proxy<T> {

    CommandProxy(MessageService<?> messageService, String id, T messageable, ReferenceQueue<Messageable> queue) {
        super(messageService, id, messageable, queue);
    }

    protected Metadata constructData(long invocationIndex) {
        Metadata metadata = new Metadata();
        metadata.setInvocationIndex(invocationIndex);
        return metadata;
    }

    protected long getCommandInvocationIndex(Metadata metadata) {
        return metadata.getInvocationIndex();
    }
}
