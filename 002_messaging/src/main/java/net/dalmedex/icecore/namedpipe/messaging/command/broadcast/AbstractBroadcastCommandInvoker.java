/*
 * Sends the same arguments to the proxy of every registered message service in parallel and
 * returns the replies that came back. createCommand builds a proxy for a service, sends it the
 * CREATE data from getCreateMessageData and only then stores it in the proxies map.
 * messageServiceClosed drops that entry again. Every read and write of the map synchronizes on the
 * map itself, so registration, removal and a broadcast's pass over the targets do not interleave.
 * Subclasses call the protected invoke to broadcast.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.broadcast;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvokerProxy;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A <code>BroadcastCommandInvoker</code> encapsulates the logic for broadcasting to one or more <code>MessageService<?></code> objects.
 */
public abstract class AbstractBroadcastCommandInvoker implements BroadcastCommandInvoker {

    /**
     * One proxy per message service; registering the same service again replaces its earlier
     * proxy, so no service is broadcast to twice.
     */
    private final Map<MessageService<?>, CommandInvokerProxy> proxies;
    /**
     * Defaults to false and is only read and written through the accessors below.
     */
    private boolean responseRequired;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractBroadcastCommandInvoker.class);

    /**
     * Instantiates this broadcast invoker.
     */
    public AbstractBroadcastCommandInvoker() {
        this.proxies = new HashMap<>();
    }

    protected Collection<MessageData> invoke(final MessageData args) throws CommandInvokeException {
        try {
            final List<CompletableFuture<MessageData>> waitingFor = new LinkedList<>();
            // The lock covers only starting the tasks; waiting for replies happens after it is
            // released, so a slow target does not block registerProxy or messageServiceClosed.
            synchronized (proxies) {
                for (final MessageService<?> messageService : proxies.keySet()) {
                    final CommandInvokerProxy proxy = proxies.get(messageService);
                    // supplyAsync without an executor runs each target on the common ForkJoinPool,
                    // so all targets are contacted concurrently.
                    final CompletableFuture<MessageData> future = CompletableFuture.supplyAsync(() ->
                            invoke(messageService, proxy, args));
                    waitingFor.add(future);
                }
            }

            // Blocks until every target has finished. With three targets where one throws
            // CommandInvokeException, that one yields null and the result holds two replies. With
            // no targets registered, allOf of an empty array completes at once and an empty
            // collection is returned.
            CompletableFuture<Collection<MessageData>> result = properMonadicGather(waitingFor);
            return result.get();
        } catch (final ExecutionException e) {
            // Reached when a target's task ends with an unchecked exception, since
            // CommandInvokeException is caught per target and turned into null.
            throw new CommandInvokeException("Broadcast invocation failed for one or more targets", e);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw new CommandInvokeException("Error sending data to all clients");
        }
    }

    /**
     * Gives each proxy its own new MessageData built from args, or an empty one when args is null.
     * A failing target is logged at debug level and reported as null rather than failing the whole
     * broadcast.
     */
    private MessageData invoke(MessageService<?> messageService, CommandInvokerProxy proxy, MessageData args) {
        try {
            MessageData newArgs;
            if (args != null) {
                newArgs = new MessageData(args);
            } else {
                newArgs = new MessageData();
            }
            return proxy.invoke(newArgs);
        } catch (final CommandInvokeException e) {
            LogUtil.logDebug(LOG, "Command invocation failed in broadcast scatter/gather", messageService, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> CompletableFuture<Collection<T>> properMonadicGather(Collection<CompletableFuture<T>> futures) {
        final CompletableFuture<MessageData>[] array = futures.toArray(new CompletableFuture[0]);

        // Runs only after allOf has completed normally, so each f.get() returns at once; if any
        // future failed, allOf fails too and thenApply skips this step.
        final Function<Void, Collection<T>> flatten = x -> futures.stream()
                .map(f -> {
                    try {
                        return f.get();
                    } catch (InterruptedException | ExecutionException e) {
                        throw new RuntimeException("Broadcast execution failed for a subrequest.", e);
                    }
                })
                .filter(data -> data != null) // Remove void or failed requests if there are any
                .collect(Collectors.toList());

        return CompletableFuture
                .allOf(array)
                .thenApply(flatten);
    }

    /**
     * Proxy creation and the CREATE send happen before registration, so if either throws
     * MessageException the service is never added.
     */
    @Override
    public void createCommand(MessageService<?> messageService) throws MessageException {
        final CommandInvokerProxy proxy = createProxy(messageService);
        registerProxy(messageService, proxy);
    }

    protected void registerProxy(MessageService<?> messageService, CommandInvokerProxy proxy) {
        synchronized (proxies) {
            proxies.put(messageService, proxy);
        }
    }

    protected CommandInvokerProxy createProxy(MessageService<?> messageService) throws MessageException {
        final CommandInvokerProxy proxy = (CommandInvokerProxy) messageService.createProxy(this);
        proxy.sendCreate(getCreateMessageData());
        return proxy;
    }

    @Override
    public void proxyDestroyed() {
        // Disconnection not required in broadcasting scenario, by design
    }

    /**
     * Later broadcasts no longer reach this service; removing a service that was never registered
     * changes nothing.
     */
    @Override
    public void messageServiceClosed(MessageService<?> messageService) {
        synchronized (proxies) {
            proxies.remove(messageService);
        }
    }

    @Override
    public boolean autoGcClean() {
        return false;
    }

    /**
     * Gets the <code>MessageData</code> to send with the <i>CREATE</i> command.
     * @return <code>null</code> for no <code>MessageData</code>.
     */
    protected MessageData getCreateMessageData() {
        return null;
    }


    @Override
    public boolean isResponseRequired() {
        return responseRequired;
    }

    @Override
    public void setResponseRequired(boolean responseRequired) {
        this.responseRequired = responseRequired;
    }
}
