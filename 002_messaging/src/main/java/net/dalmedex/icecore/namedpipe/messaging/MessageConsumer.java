/*
 * Queue worker that delivers each decoded message to its proxy. A CREATE message first builds a
 * messageable through InternalCreateListener, registers a new proxy for it under the header's
 * proxy id and links the two; the same message is then delivered to that proxy. Any other
 * operation looks up an existing proxy by id. Errors from the proxy's receive are logged and
 * handling goes on, while a missing proxy throws IllegalStateException out of handle.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageConsumer extends AbstractMessagingQueue<Message> {
    private final InternalCreateListener internalCreateListener;

    private final Logger LOG = LoggerFactory.getLogger(MessageConsumer.class);

    MessageConsumer(MessageService<?> messageService, MessageServiceCommandFactory commandFactory, Comparator<Message> messagePrioritiser, MessageCreatableFactory factory) {
        super(messageService, "ICEmessaging Consumer", new LinkedBlockingQueue<>());
        this.internalCreateListener = new InternalCreateListener(messageService, commandFactory, factory);
    }

    @Override
    protected void handle(Message message) {
        Proxy<? extends Messageable> proxy;
        Operation operation = message.getPayload().getOperation();

        if (operation.equals(Operation.CREATE)) {
            MessageCreateable messageCreateable = create(message);
            if(messageCreateable == null) {
                throw new IllegalStateException("Asked to create unknown messageable type: " + message +
                        ". Please check your implementation of CreateListener to ensure that the type " + message.getPayload().getType() + " is being handled, " +
                        "or that you have correctly annotated an invokeable class with @ForgedCommandInvokeable("+ message.getPayload().getType()+")");
            }
            String proxyId = message.getHeader().getProxyId();
            // The proxy is registered before setProxy, so the messageable is given the same proxy
            // the service holds; the CREATE message then goes to this new proxy's receive like any
            // other message.
            proxy = getMessageService().createProxy(proxyId, messageCreateable);
            messageCreateable.setProxy(proxy);

        } else {
            String proxyId = message.getHeader().getProxyId();
            proxy = getMessageService().getProxy(proxyId);
        }

        // For messages other than CREATE, this means the service returned no proxy for the
        // header's id.
        if (proxy == null) {
            throw new IllegalStateException("No proxy found for message: " + message);
        }
        // A MessageException from receive is logged together with the message and not rethrown, so
        // one bad message does not stop the messages after it.
        try {
            proxy.receive(message);
        } catch (MessageException e) {
            LogUtil.logError(LOG, "Error processing received message: " + message, getMessageService(), e);
        }
    }

    /**
     * Wraps the message and the service into a creation context for the listener.
     */
    private MessageCreateable create(Message message) {
        MessageableCreationContext ctx = new MessageableCreationContext(message, getMessageService());
        return internalCreateListener.create(ctx);
    }
}
