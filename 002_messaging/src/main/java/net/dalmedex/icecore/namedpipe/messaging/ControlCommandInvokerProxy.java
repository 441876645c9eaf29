/*
 * Command invoker proxy that sends all its messages with the CONTROL frame flag; it keeps the
 * invoke, status-check and reply handling of CommandInvokerProxy and changes only how frames are
 * marked.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;

class ControlCommandInvokerProxy extends CommandInvokerProxy {

    ControlCommandInvokerProxy(MessageService<?> messageService, String id, CommandInvoker commandInvoker, ReferenceQueue<Messageable> queue) {
        super(messageService, id, commandInvoker, queue);
    }

    /**
     * The parent's send paths, CMD_INVOKE and CMD_STATUS_INVOKE included, go through this
     * override.
     */
    @Override
    public void sendMessage(Operation operation, MessageData data, Metadata metadata) throws MessageException {
        getMessageService().getMessageSender().send(this, operation, data, metadata, MessageFrameFlag.CONTROL);
    }
}
