/*
 * Service thread whose only work is to close the message service it was given, so closing can run
 * on a thread of its own.
 */
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * Thread to close a {@link net.dalmedex.icecore.namedpipe.messaging.MessageService}
 */
public class ShutdownThread extends AbstractMessageServiceThread
{
    public ShutdownThread(MessageService<?> messageService)
    {
        super(messageService, "ICEmessaging shutdown");
    }

    @Override
    protected void doRun()
    {
        getMessageService().close();
    }
}
