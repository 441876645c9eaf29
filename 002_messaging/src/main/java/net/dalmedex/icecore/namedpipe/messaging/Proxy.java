package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote version of a {@link Messageable}. This representation has the
 * following properties:
 * <ul>
 * <li> Is responsible for sending a {@link Message} across the
 * connection and then handling any return {@link Message}s
 * </li>
 * <li> Tracks if the object it represents on the remote end is destroyed
 * </li>
 * </ul>
 */
public abstract class Proxy<T extends Messageable>
{
    private final String id;

    private final MessageService<?> messageService;

    private final MessageableWrapper<T> messageableWrapper;

    private final String messageableType;

    private final MessageableTracker cleaner;

    private boolean destroyed;

    private final static Logger LOG = LoggerFactory.getLogger(Proxy.class);

    /**
     * When autoGcClean() is true, the messageable is held weakly and a tracker is registered on q.
     * The reaper can then destroy this proxy after the messageable is collected. Otherwise it is
     * held strongly and there is no tracker.
     */
    Proxy(MessageService<?> messageService, String id, T messageable, ReferenceQueue<Messageable> q)
    {
        this.id = id;
        this.messageService = messageService;
        if (messageable.autoGcClean())
        {
            messageableWrapper = new WeakReferenceMessageableWrapper<>(messageable);
            cleaner = new MessageableTracker(messageService, messageable, q, this);
        }
        else
        {
            messageableWrapper = new StrongReferenceMessageableWrapper<>(messageable);
            cleaner = null;
        }
        // The type is cached here while the messageable parameter is still reachable. Later a weak
        // wrapper may return null.
        messageableType = messageableWrapper.getMessageable().getType();
    }

    /**
     * @return the id which represents the proxy on both sides of a MessageService connection
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the messageable this proxy was created for
     */
    protected T getMessageable()
    {
        // With a weak wrapper this returns null once the messageable has been garbage collected.
        return messageableWrapper.getMessageable();
    }

    /**
     * Sends a create with the given {@link MessageData}
     * <p/>
     * Convenience method for {@link #sendMessage(Operation, MessageData, Metadata)} using a {@link Operation#CREATE}.
     *
     * @param createData the create data for the new remote object
     * @throws MessageException
     */
    public void sendCreate(MessageData createData) throws MessageException
    {
        sendMessage(Operation.CREATE, createData, getCreateMetadata());
    }

    /**
     * Convenience method to send a message to the other end of the MessageService
     *
     * @param operation the operation the remote end should perform
     * @param data      the data related to the operation
     * @param metadata  the metadata sent with the message
     * @throws MessageException
     */
    protected void sendMessage(Operation operation, MessageData data, Metadata metadata) throws MessageException
    {
        messageService.getMessageSender().send(this, operation, data, metadata);
    }

    /**
     * Delegate method to delegate the given message to {@link #process(Message)}. DO NOT override
     * when sub-classing. To add additional processing of the given message implement the above mentioned method.
     *
     * @param message the inbound message to process
     * @throws MessageException
     */
    void receive(Message message) throws MessageException
    {
        // Runs first so that a null payload throws before getOperation() is read.
        validate(message);

        // Check if we are handling a destroy events first
        //
        if (Operation.DESTROY.equals(message.getPayload().getOperation()))
        {
            // The messageable, unless already collected, is told before the proxy is
            // deregistered. Passing false avoids sending a DESTROY back to an end that has
            // already destroyed its side.
            T messageable = getMessageable();
            if (messageable != null)
            {
                messageable.proxyDestroyed();
            }
            destroy(false);
        }
        else
        {
            process(message);
        }
    }

    /**
     * Called when a message has been sent. Does nothing by default.
     *
     * @param message the message being sent
     */
    public void messageSent(Message message)
    {
        // Do nothing by default
    }

    /**
     * Processes the inbound message from the other end of the MessageService. Is delegated to from {@link #receive(Message)}
     *
     * @param message the inbound to process
     */
    protected abstract void process(Message message);

    /**
     * Destroys this proxy. i.e. deregisters itself with the containing {@link MessageService}.
     */
    public synchronized void destroy(boolean notifyRemoteEnd)
    {
        // Synchronized together with the destroyed flag, so only the first call does any work and
        // later calls do nothing.
        if (!destroyed)
        {
            // Deregistration happens before the remote end is notified, and it happens even if the
            // notification fails.
            messageService.removeProxy(this);

            if (notifyRemoteEnd)
            {
                try
                {
                    // Signal the other end of the proxy so it can cleanup the other side
                    //
                    sendMessage(Operation.DESTROY, null, null);
                }
                catch (MessageException e)
                {
                    // A failed send is only logged, and the proxy is still marked as destroyed.
                    LogUtil.logError(LOG, "Error destroying proxy", messageService, e);
                }
            }
            destroyed = true;
        }
    }

    /**
     * Validates the given inbound message
     *
     * @param message the inbound message to validate
     * @throws MessageException
     */
    protected void validate(Message message) throws MessageException
    {
        if (message.getPayload() == null)
        {
            throw new MessageException("Cannot accept null payload");
        }
    }

    protected MessageService<?> getMessageService()
    {
        return messageService;
    }

    /**
     * Has no effect for strongly held messageables, because they have no tracker.
     */
    void disableCleaner()
    {
        if (cleaner != null)
        {
            cleaner.setDisabled(true);
        }
    }

    /**
     * @return the type of the object represented
     */
    public String getMessageableType()
    {
        return messageableType;
    }

    /**
     * Called when the {@link MessageService} which created this proxy is closed. Does nothing by default.
     */
    public void messageServiceClosed()
    {
        // Do nothing by default
    }

    /**
     * Override to provide Metadata to be sent with the create message.
     *
     * @return  Metadata to be sent with the create message.
     */
    protected Metadata getCreateMetadata()
    {
        // Null means the create message carries no metadata.
        return null;
    }
}
