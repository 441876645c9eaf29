/*
 * Messageable that receives data operations with their payload; its default createProxy pairs it
 * with a DataSyncProxy, which forwards each processed message to receiveData.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;

public interface DataMessageable extends MessageCreateable {
    void receiveData(Operation operation, MessageData data);

    @Override
    default DataSyncProxy createProxy(MessageService<?> messageService, String id, ReferenceQueue<Messageable> queue) {
        return new DataSyncProxy(messageService, id, this, queue);
    }
}
