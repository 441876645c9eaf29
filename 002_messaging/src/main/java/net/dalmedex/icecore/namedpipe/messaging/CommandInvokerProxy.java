/*
 * Sends a command through the message service and blocks the caller until a reply settles it.
 * invoke registers a CommandInvocation under a fresh index in a shared map, sends CMD_INVOKE, then
 * waits on that invocation's monitor. process, called with each incoming message, finds the
 * invocation by the index in the reply's metadata, records status and data, and wakes the waiter.
 * While no final reply arrives, the waiter sends CMD_STATUS_INVOKE every statusCheckInterval
 * milliseconds and waits for the status answer. messageServiceClosed marks every pending
 * invocation SEND_FAILED and makes later invocations throw.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;

public class CommandInvokerProxy extends CommandProxy<CommandInvoker> {
    /**
     * Milliseconds between status checks when the short constructor is used; it is passed to
     * Object.wait, so 5000 means a status query after about five seconds without a reply.
     */
    private static final long DEFAULT_STATUS_CHECK_INTERVAL = 5000;

    /**
     * Invocations still waiting, keyed by index. The map is also the lock for itself and for the
     * closed flag, so registering an invocation and closing cannot interleave.
     */
    private final Map<Long, CommandInvocation> AWAITING_RESPONSE = new HashMap<>();
    private final long statusCheckInterval;

    /**
     * Set to true only by messageServiceClosed and read only under the AWAITING_RESPONSE lock; it
     * is never reset, so once set, every new invocation throws.
     */
    private boolean closed;
    /**
     * Source of invocation indexes, counting up from 0 so each pending invocation has its own key;
     * getCreateMetadata uses -1, which lies outside these values.
     */
    private AtomicLong sentIndex = new AtomicLong();

    CommandInvokerProxy(MessageService<?> messageService, String id, CommandInvoker commandInvoker, ReferenceQueue<Messageable> queue) {
        this(messageService, id, commandInvoker, DEFAULT_STATUS_CHECK_INTERVAL, queue);
    }

    CommandInvokerProxy(MessageService<?> messageService, String id, CommandInvoker commandInvoker, long statusCheckInterval, ReferenceQueue<Messageable> queue) {
        super(messageService, id, commandInvoker, queue);
        this.statusCheckInterval = statusCheckInterval;
    }

    /**
     * Runs one invocation end to end: register, send and wait, then check the outcome. The result
     * is the reply data only when the messageable requires a response, otherwise null. The finally
     * block removes the entry even when sending or evaluation throws, so the map keeps no
     * invocation that nobody waits on.
     */
    public MessageData invoke(MessageData data) throws CommandInvokeException {
        CommandInvocation commandInvocation = null;
        try {
            commandInvocation = getNewCommandInvocation();
            invokeCommand(commandInvocation, data);
            evaluateResponse(commandInvocation);

            MessageData response = null;
            if (getMessageable().isResponseRequired()) {
                response = commandInvocation.getData();
            }

            return response;
        } finally {
            // Null only when registration itself threw, for example after close, and in that case
            // nothing was added to the map.
            if (commandInvocation != null) {
                synchronized (AWAITING_RESPONSE) {
                    AWAITING_RESPONSE.remove(commandInvocation.getIndex());
                }
            }
        }
    }

    /**
     * Registration happens under the map lock, so a concurrent close either sees this invocation
     * and fails it, or runs first and makes this call throw; an invocation cannot be added unseen.
     */
    private CommandInvocation getNewCommandInvocation() throws CommandInvokeException {
        CommandInvocation commandInvocation;
        synchronized (AWAITING_RESPONSE) {
            if (closed) {
                throw new CommandInvokeException("Message service closed");
            }

            commandInvocation = new CommandInvocation(sentIndex.getAndIncrement());
            AWAITING_RESPONSE.put(commandInvocation.getIndex(), commandInvocation);
        }
        return commandInvocation;
    }

    protected void invokeCommand(CommandInvocation commandInvocation, MessageData data) throws CommandInvokeException {
        // This thread holds the invocation's monitor from before the send until it leaves, and
        // only wait releases it. process must take the same monitor, so a fast reply cannot set
        // the status and notify before this thread is waiting.
        synchronized (commandInvocation) {
            try {
                Metadata metadata = constructData(commandInvocation.getIndex());
                sendMessage(Operation.CMD_INVOKE, data, metadata);

                // Without a required response the command is fire-and-forget: the status becomes
                // COMPLETE at once and evaluateResponse passes with no data.
                if (!getMessageable().isResponseRequired()) {
                    commandInvocation.setCommandInvocationStatus(CommandInvocationStatus.COMPLETE);
                    return;
                }

                // The status is set before the loop so the loop runs. process may replace it with
                // COMPLETE, FAILED or IN_PROGRESS, and messageServiceClosed with SEND_FAILED, each
                // followed by notifyAll.
                commandInvocation.setCommandInvocationStatus(CommandInvocationStatus.IN_PROGRESS);
                while (CommandInvocationStatus.IN_PROGRESS.equals(commandInvocation.getCommandInvocationStatus())) {
                    wait(commandInvocation, statusCheckInterval);

                    // Example with 5000 ms: a command that answers after 12 s gets status queries
                    // near 5 s and 10 s, each answered IN_PROGRESS, and the CMD_RESPONSE at 12 s
                    // sets COMPLETE, which ends the loop.
                    if (CommandInvocationStatus.IN_PROGRESS.equals(commandInvocation.getCommandInvocationStatus())) {
                        commandInvocation.setCommandInvocationStatus(CommandInvocationStatus.STATUS_CHECK);
                        metadata = constructData(commandInvocation.getIndex());
                        sendMessage(Operation.CMD_STATUS_INVOKE, null, metadata);
                        // A millis value of 0 waits with no timeout until a reply moves the status
                        // off STATUS_CHECK. A final response arriving here sets COMPLETE and ends
                        // the outer loop as well.
                        waitForStatusChange(commandInvocation, 0, CommandInvocationStatus.STATUS_CHECK);
                    }
                }
            } catch (InterruptedException e) {
                // wait clears the interrupt flag when it throws, so the flag is restored before
                // the interrupt is turned into CommandInvokeException, letting callers further up
                // still see it.
                Thread.currentThread().interrupt();
                throw new CommandInvokeException(e);
            } catch (MessageException e) {
                throw new CommandInvokeException(e);
            }
        }
    }

    /**
     * Loops rather than waiting once because wait can return without a notify; with millis 0 it
     * returns only after the status has changed, or throws on interrupt.
     */
    private void waitForStatusChange(CommandInvocation commandInvocation, long millis, CommandInvocationStatus commandInvocationStatus) throws InterruptedException {
        while (commandInvocationStatus.equals(commandInvocation.getCommandInvocationStatus())) {
            wait(commandInvocation, millis);
        }
    }

    private void wait(CommandInvocation commandInvocation, long millis) throws InterruptedException {
        commandInvocation.wait(millis);
    }

    /**
     * Turns the final status into a result or an exception. COMPLETE passes, but when a response
     * is required it still fails on null data or on metadata carrying an exception. SEND_FAILED
     * comes from close, FAILED from a status reply saying the command is not running, and any
     * other status is reported by name.
     */
    protected void evaluateResponse(CommandInvocation commandInvocation) throws CommandInvokeException {
        if (CommandInvocationStatus.COMPLETE.equals(commandInvocation.getCommandInvocationStatus())) {
            if (getMessageable().isResponseRequired()) {
                if (commandInvocation.getData() == null) {
                    throw new CommandInvokeException("Command received invalid null response");
                }
                if (commandInvocation.getMetadata().hasException()) {
                    throw new CommandInvokeException(commandInvocation.getMetadata().getException());
                }
            }
        } else if (CommandInvocationStatus.SEND_FAILED.equals(commandInvocation.getCommandInvocationStatus())) {
            throw new CommandInvokeException("Command " + getMessageableType() + ", index=" + commandInvocation.getIndex() + ", failed to execute");
        } else if (CommandInvocationStatus.FAILED.equals(commandInvocation.getCommandInvocationStatus())) {
            throw new CommandInvokeException("Command " + getMessageableType() + ", index=" + commandInvocation.getIndex() + ", did not execute and is no longer running");
        } else {
            throw new CommandInvokeException("Command " + getMessageableType() + ", index=" + commandInvocation.getIndex()
                    + ", failed to complete for unknown reason, status: " + commandInvocation.getCommandInvocationStatus());
        }
    }

    /**
     * On top of the base checks, only replies and lifecycle operations are accepted; a CMD_INVOKE
     * or any other operation arriving here is rejected with MessageException.
     */
    @Override
    protected void validate(Message message) throws MessageException {
        super.validate(message);

        if (!Operation.CMD_RESPONSE.equals(message.getPayload().getOperation())
                && !Operation.CMD_STATUS_RESPONSE.equals(message.getPayload().getOperation())
                && !Operation.CREATE.equals(message.getPayload().getOperation())
                && !Operation.DESTROY.equals(message.getPayload().getOperation())) {
            throw new MessageException("Cannot accept non command response message");
        }
    }

    /**
     * A reply whose index matches no pending invocation, such as one arriving after invoke removed
     * its entry, is dropped without effect.
     */
    @Override
    protected void process(Message message) {
        MessageData data = message.getPayload().getData();
        Metadata metadata = message.getPayload().getMetadata();

        CommandInvocation commandInvocation = getCommandInvocation(metadata);

        if (commandInvocation == null) {
            return;
        }

        synchronized (commandInvocation) {
            CommandInvocationStatus commandInvocationStatus;

            // A status reply only says whether the command is still running, and one that comes
            // after the final response changes nothing. Any other accepted operation is treated
            // as the final response and carries its data and metadata.
            if (Operation.CMD_STATUS_RESPONSE.equals(message.getPayload().getOperation())) {
                if (CommandInvocationStatus.COMPLETE.equals(commandInvocation.getCommandInvocationStatus())) {
                    return;
                }
                // The remote side's isInProgress flag decides between waiting on and FAILED;
                // FAILED ends the wait and makes evaluateResponse throw.
                if (metadata.isInProgress()) {
                    commandInvocationStatus = CommandInvocationStatus.IN_PROGRESS;
                }
                else {
                    commandInvocationStatus = CommandInvocationStatus.FAILED;
                }
            } else {
                commandInvocationStatus = CommandInvocationStatus.COMPLETE;
                commandInvocation.setData(data);
                commandInvocation.setMetadata(metadata);
            }

            commandInvocation.setCommandInvocationStatus(commandInvocationStatus);
            // Wakes the thread in invokeCommand or waitForStatusChange that is waiting on this
            // same monitor.
            commandInvocation.notifyAll();
        }
    }

    @Override
    protected Metadata constructData(long invocationIndex) {
        Metadata metadata = super.constructData(invocationIndex);
        metadata.setSynchronous(getMessageable().isResponseRequired());
        return metadata;
    }

    @Override
    public void messageServiceClosed() {
        synchronized (AWAITING_RESPONSE) {
            closed = true;
            for (CommandInvocation commandInvocation : AWAITING_RESPONSE.values()) {
                notifySendFailed(commandInvocation);
            }
        }
    }

    private void notifySendFailed(CommandInvocation commandInvocation) {
        synchronized (commandInvocation) {
            commandInvocation.setCommandInvocationStatus(CommandInvocationStatus.SEND_FAILED);
            commandInvocation.notifyAll();
        }
    }

    /**
     * Reads the index from the reply's metadata through the base class and returns null when no
     * invocation with that index is pending.
     */
    private CommandInvocation getCommandInvocation(Metadata metadata) {
        long invocationIndex = getCommandInvocationIndex(metadata);
        synchronized (AWAITING_RESPONSE) {
            return AWAITING_RESPONSE.get(invocationIndex);
        }
    }

    /**
     * Create metadata uses index -1, so it never matches a pending invocation.
     */
    @Override
    protected Metadata getCreateMetadata() {
        return constructData(-1);
    }
}
