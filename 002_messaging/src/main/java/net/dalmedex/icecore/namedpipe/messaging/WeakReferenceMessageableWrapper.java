package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.WeakReference;

/**
 * A wrapper for the {@link Messageable} to ensure that it
 * can be garbage collected if {@link Messageable#autoGcClean()} returns true.
 */
class WeakReferenceMessageableWrapper<T extends Messageable> implements MessageableWrapper<T>
{
    private final WeakReference<T> messageableRef;

    public WeakReferenceMessageableWrapper(T messageable)
    {
        this.messageableRef = new WeakReference<T>(messageable);
    }

    @Override
    public T getMessageable()
    {
        // Returns null once the messageable has been collected, so callers must handle null.
        return messageableRef.get();
    }
}
