/*
 * Background thread that reads received data from the connection and passes each item to a
 * MessageUnmarshaller queue, which it creates and whose lifecycle it controls. start and close
 * both take the internal lock and act on the unmarshaller and this thread together, and the read
 * loop takes the same lock before each hand-off. The loop ends when the thread stops running or
 * read returns null.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;

class MessageReceiver extends AbstractMessageServiceThread {

    private final AbstractMessagingQueue<ReceivedMessageData> messageUnmarshaller;
    private final ConnectionManager<?> connectionManager;

    public MessageReceiver(MessageService<?> messageService, MessageServiceCommandFactory commandFactory, ConnectionManager<?> connectionManager, MessageCreatableFactory factory) throws MessageException {
        super(messageService, "ICEmessaging Receiver");
        this.messageUnmarshaller = new MessageUnmarshaller(messageService, commandFactory, factory);
        this.connectionManager = connectionManager;
    }

    @Override
    protected void doRun() throws Exception {
        try {
            ReceivedMessageData data;
            // getConnection is called on each pass, so each read uses whatever connection the
            // manager returns at that moment.
            while (isRunning() && (data = connectionManager.getConnection().read()) != null) {
                // close holds this lock while closing the unmarshaller, so rechecking isRunning here
                // stops data read during close from reaching a closed unmarshaller.
                synchronized (getInternalLock()) {
                    if (isRunning()) {
                        messageUnmarshaller.tell(data);
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt while still running is an error and propagates. One during shutdown is
            // expected, so the flag is restored and the thread ends quietly.
            if (isRunning()) {
                throw e;
            }
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void start() {
        // The unmarshaller starts before this thread, so the first data read finds it running.
        synchronized (getInternalLock()) {
            messageUnmarshaller.start();
            super.start();
        }
    }

    @Override
    public void close() {
        // Closing this thread before the unmarshaller, both under the lock that doRun takes for
        // each hand-off, works together with the recheck in the read loop.
        synchronized (getInternalLock()) {
            super.close();
            messageUnmarshaller.close();
        }
    }
}
