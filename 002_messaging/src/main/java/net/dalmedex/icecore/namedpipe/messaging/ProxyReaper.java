/*
 * Low-priority daemon thread that waits on a queue of messageable trackers and calls cleanup on
 * each one as it is enqueued, which destroys the matching proxy.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

public class ProxyReaper extends AbstractMessageServiceThread
{
    private final ReferenceQueue<Messageable> referenceQueue;

    public ProxyReaper(MessageService<?> messageService, ReferenceQueue<Messageable> referenceQueue)
    {
        super(messageService, "ICEmessaging Proxy Reaper");
        this.referenceQueue = referenceQueue;
    }

    @Override
    public void doRun()
    {
        try
        {
            while (isRunning())
            {
                // Blocks until a tracker is enqueued. An interrupt ends the loop and restores the
                // thread's interrupt flag.
                MessageableTracker tracker = (MessageableTracker)referenceQueue.remove();
                synchronized (getInternalLock())
                {
                    // Checked again under the internal lock, so a tracker taken off the queue
                    // after the reaper stops is left alone.
                    if (isRunning())
                    {
                        tracker.cleanup();
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected Thread createThread()
    {
        Thread thread = super.createThread();
        thread.setPriority(Thread.MIN_PRIORITY);
        // Made a daemon so a reaper blocked in remove does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    }

    public ReferenceQueue<Messageable> getReferenceQueue()
    {
        return referenceQueue;
    }
}
