/*
 * Phantom reference that links a messageable to its proxy. Once the messageable is garbage
 * collected, the tracker is enqueued, and cleanup destroys the proxy and notifies the remote end.
 * Marking the tracker disabled stops that cleanup.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageableTracker extends PhantomReference<Messageable>
{
    private final MessageService<?> messageService;
    
    private Proxy<?> proxy;
    
    private boolean disabled;
    
    private final static Logger LOG = LoggerFactory.getLogger(MessageableTracker.class);
    
    public MessageableTracker(MessageService<?> messageService, Messageable referent, ReferenceQueue<Messageable> q, 
            Proxy<?> proxy)
    {
        super(referent, q);
        this.messageService = messageService;
        this.proxy = proxy;
    }
    
    public void cleanup()
    {
        // A disabled tracker does nothing, so the proxy outlives the collection of its
        // messageable.
        if (!isDisabled())
        {
            try
            {
                // Passing true sends DESTROY to the remote end. The proxy reference is dropped
                // only if this succeeds, so the error log can still name the proxy.
                proxy.destroy(true);
                proxy = null;
            }
            catch (Throwable t)
            {
                LogUtil.logError(LOG, "Error cleaning proxy: " + proxy, messageService, t);
            }
        }
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }
}
