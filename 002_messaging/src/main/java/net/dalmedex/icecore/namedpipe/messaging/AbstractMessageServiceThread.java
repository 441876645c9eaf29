package net.dalmedex.icecore.namedpipe.messaging;

import java.io.Closeable;

import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for a service worker that runs doRun() on its own thread. start() and close() switch the
 * running flag under internalLock, and the thread may be started only once per running period; a
 * start waits for the previous period's thread to exit.
 */
abstract class AbstractMessageServiceThread implements MessageServiceThread, Closeable {
	private final MessageService<?> messageService;
	private final String threadName;

	private Thread thread;

	private boolean running = false;

	private final Object internalLock = new Object();

	private final Logger LOG = LoggerFactory.getLogger(AbstractMessageServiceThread.class);

	protected AbstractMessageServiceThread(MessageService<?> messageService, String threadName) {
		this.messageService = messageService;
		// The service id is appended so each thread name is distinct, e.g. name "queue" and id "7"
		// give "queue-7".
		this.threadName = threadName + "-" + messageService.getId();
	}

	public void start() {
		LogUtil.logDebug(LOG, "Start called on " + threadName, messageService);

		synchronized (internalLock) {
			// A thread from the last running period that has not exited yet is waited for, so it
			// cannot see the flag set again. wait() releases the lock, which that thread may need.
			while (!running && thread != null && thread != Thread.currentThread() && thread.isAlive()) {
				try {
					internalLock.wait(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new IllegalStateException("Interrupted waiting for the previous " + threadName + " thread to exit");
				}
			}
			if (running) {
				throw new IllegalStateException("Message service thread cannot be started, it is already running");
			}
			// The flag is set before the thread starts, so doRun's first isRunning() check already
			// sees true.
			running = true;

			LogUtil.logDebug(LOG, "Scheduling start on " + threadName, messageService);

			thread = createThread();
			thread.start();
		}
	}

	protected Thread createThread() {
		return new Thread(this, threadName);
	}

	@Override
	public synchronized void close() {
		LogUtil.logDebug(LOG, "Stop called on " + threadName, messageService);

		synchronized (internalLock) {
			// Only the first close() after a start acts; later calls, or a close before start, do
			// nothing.
			if (running) {
				running = false;
				LogUtil.logDebug(LOG, "Scheduling stop on " + threadName, messageService);
				// The interrupt wakes a thread blocked waiting for work. Subclasses tell this
				// interrupt apart by checking isRunning(), which is already false.
				thread.interrupt();
			}
		}
	}

	@Override
	public void run() {
		try {
			LogUtil.logDebug(LOG, getThreadName() + " thread running", messageService);
			doRun();
			LogUtil.logDebug(LOG, getThreadName() + " thread exited", messageService);
		} catch (Throwable t) {
			LogUtil.logError(LOG, threadName + " thread exited abnormally", messageService, t);
			messageService.transportBroken();
		}
	}

	protected abstract void doRun() throws Exception;

	protected MessageService<?> getMessageService() {
		return messageService;
	}

	protected String getThreadName() {
		return threadName;
	}

	protected boolean isRunning() {
		return running;
	}

	/**
	 * close() takes this lock, so a subclass that holds it while handling work makes close() wait
	 * until that work is done.
	 */
	protected Object getInternalLock() {
		return internalLock;
	}
}
