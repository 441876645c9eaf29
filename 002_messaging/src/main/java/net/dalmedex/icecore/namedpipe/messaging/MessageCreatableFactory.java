/*
 * Builds a messageable from a creation context; InternalCreateListener asks it last, after its own
 * sources.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public interface MessageCreatableFactory {
    MessageCreateable create(MessageableCreationContext context);
}
