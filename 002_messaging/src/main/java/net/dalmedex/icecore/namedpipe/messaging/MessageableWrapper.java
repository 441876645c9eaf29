package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Wraps a {@link Messageable}.
 * This is used internally so that the messageable used by the MessageService is held weakly when
 * {@link Messageable#autoGcClean()} returns true and strongly otherwise. This method of wrapping is to avoid adding
 * unnecessary data objects to {@link Messageable} implementations just for the sake of messaging management.
 */
interface MessageableWrapper<T extends Messageable>
{
    /**
     * @return the internal managed {@link Messageable}
     */
    T getMessageable();
}
