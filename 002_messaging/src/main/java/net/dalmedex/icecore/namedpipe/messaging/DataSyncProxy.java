/*
 * Proxy for a DataMessageable. It sends UPDATE with data or DELETE with no data, both without
 * metadata, and hands the operation and data of each processed incoming message straight to the
 * messageable.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;

public class DataSyncProxy extends Proxy<DataMessageable> {

    DataSyncProxy(MessageService<?> messageService, String id, DataMessageable dataMessageable, ReferenceQueue<Messageable> queue) {
        super(messageService, id, dataMessageable, queue);
    }

    public void sendUpdate(MessageData data) throws MessageException {
        sendMessage(Operation.UPDATE, data, null);
    }

    public void sendDelete() throws MessageException {
        sendMessage(Operation.DELETE, null, null);
    }

    /**
     * process does not filter by operation; the messageable receives it and decides what to do.
     */
    @Override
    protected void process(Message message) {
        getMessageable().receiveData(message.getPayload().getOperation(), message.getPayload().getData());
    }
}
