/*
 * Creates proxies for messageables and keeps them in a map keyed by id. It also runs a reaper
 * thread whose reference queue is handed to every messageable's createProxy, so collected
 * messageables can be cleaned up. Ids are a prefix plus a counter. Creation, lookup and removal
 * all lock the map, and close marks the factory stopped so later creations fail.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.Closeable;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory class to manage the creation of {@link Proxy} instances with unique ids.
 */
class ProxyFactory implements Closeable
{
    private final MessageService<?> messageService;

    /**
     * Starts at zero and only increases, so with prefix "P" the ids run P0, P1, P2.
     */
    private int currentIdIndex = 0;

    private String prefix;

    /**
     * Locked explicitly on top of its synchronized wrapper, so the running check and the put
     * happen as one step.
     */
    private final Map<String, Proxy<? extends Messageable>> PROXIES = Collections.synchronizedMap(new HashMap<>());

    private boolean running = true;

    private final ProxyReaper reaper;

    private final static Logger LOG = LoggerFactory.getLogger(ProxyFactory.class);

    ProxyFactory(MessageService<?> messageService, String prefix)
    {
        this.messageService = messageService;
        this.prefix = prefix;
        // The reaper starts here, so it is already running before any proxy is built with its
        // queue.
        reaper = new ProxyReaper(messageService, new ReferenceQueue<>());
        reaper.start();
    }

    Proxy<? extends Messageable> createProxy(Messageable messageable)
    {
        return createProxy(generateNewProxyId(), messageable);
    }

    Proxy<? extends Messageable> createProxy(String id, Messageable messageable)
    {
        // The proxy is built before the lock is taken. If the factory is closed, the proxy is not
        // stored and the caller gets an IllegalAccessError.
        Proxy<? extends Messageable> proxy = messageable.createProxy(messageService, id, reaper.getReferenceQueue());
        synchronized (PROXIES)
        {
            if (!running)
            {
                String message = String.format("Attempt to create a proxy for %s on a closed MessageService - %s",
                                               messageable.getClass().getName(), id);
                LogUtil.logError(LOG, message, messageService);
                throw new IllegalAccessError(message);
            }
            // An existing entry with the same id is replaced.
            PROXIES.put(id, proxy);
        }
        return proxy;
    }

    Proxy<? extends Messageable> getProxy(String proxyId)
    {
        synchronized (PROXIES)
        {
            return PROXIES.get(proxyId);
        }
    }

    void removeProxy(Proxy<? extends Messageable> proxy)
    {
        synchronized (PROXIES)
        {
            PROXIES.remove(proxy.getId());
        }
    }

    public void disableProxyCleaning()
    {
        synchronized (PROXIES)
        {
            for (Proxy<? extends Messageable> proxy : PROXIES.values())
            {
                proxy.disableCleaner();
            }
        }
    }

    @Override
    public void close()
    {
        // The reaper is stopped before the map is emptied.
        reaper.close();

        Collection<Proxy<? extends Messageable>> tempProxies =
            new ArrayList<Proxy<? extends Messageable>>();
        synchronized (PROXIES)
        {
            // Done under the lock, so no creation can slip in between copying the proxies and
            // marking the factory stopped.
            running = false;
            tempProxies.addAll(PROXIES.values());
            PROXIES.clear();
        }

        // These callbacks run outside the lock, so a proxy's messageServiceClosed does not run
        // while the map is held.
        for (Proxy<? extends Messageable> proxy : tempProxies)
        {
            proxy.messageServiceClosed();
        }
    }

    private synchronized String generateNewProxyId()
    {
        String id = prefix + currentIdIndex;
        currentIdIndex++;
        return id;
    }

}
