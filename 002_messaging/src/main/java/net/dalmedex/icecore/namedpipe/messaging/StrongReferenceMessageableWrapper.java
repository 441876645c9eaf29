/*
 * Holds the messageable in an ordinary field, which keeps it reachable for as long as the wrapper
 * lives.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public class StrongReferenceMessageableWrapper<T extends Messageable> implements MessageableWrapper<T>
{
    private final T messageable;

    public StrongReferenceMessageableWrapper(T messageable)
    {
        this.messageable = messageable;
    }

    @Override
    public T getMessageable()
    {
        return messageable;
    }
}
