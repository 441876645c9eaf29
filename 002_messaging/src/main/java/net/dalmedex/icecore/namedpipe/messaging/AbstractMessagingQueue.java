/*
 * Runs a worker thread that takes messages from a blocking queue one at a time and passes each to
 * handle() while running. start(), close() and tell() all hold queueLock, so no message can be put
 * once close() has cleared the running flag.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import net.dalmedex.icecore.namedpipe.messaging.exception.QueueClosedException;

public abstract class AbstractMessagingQueue<T>
		extends AbstractMessageServiceThread
		implements MessageActorRef<T> {
	private final BlockingQueue<T> queue;

	private final Object queueLock = new Object();

	public AbstractMessagingQueue(MessageService<?> messageService, String queueName, Comparator<T> comparator) {
		// The priority queue starts with capacity 1000 and grows as needed, so put() in tell()
		// does not block.
		this(messageService, queueName, new PriorityBlockingQueue<T>(1000, comparator));
	}

	public AbstractMessagingQueue(MessageService<?> messageService, String queueName, BlockingQueue<T> queue) {
		super(messageService, queueName);
		this.queue = queue;
	}

	protected abstract void handle(T message) throws Exception;

	@Override
	protected void doRun() throws Exception {
		try {
			while (isRunning()) {
				final T queued = dequeue(queue);

				// Holding internalLock keeps close() from clearing the flag while a handle() is in
				// progress. The recheck drops a message taken just after close().
				synchronized (getInternalLock()) {
					if (isRunning()) {
						handle(queued);
					}
				}
			}
		} catch (InterruptedException e) {
			if (isRunning()) {
				// an interrupt while still running was not caused by close()
				throw e;
			} else {
				Thread.currentThread().interrupt();
			}
		} finally {
			// Runs on every exit, including an exception from handle(), so a later start() begins
			// with an empty queue.
			queue.clear();
		}
	}

	protected T dequeue(BlockingQueue<T> queue) throws InterruptedException {
		return queue.take();
	}

	@Override
	public void tell(T toQueue) throws InterruptedException, QueueClosedException {
		synchronized (queueLock) {
			if (!isRunning()) {
				throw new QueueClosedException("Cannot enqueue; queue is closed");
			}
			queue.put(toQueue);
		}
	}

	@Override
	public void start() {
		synchronized (queueLock) {
			super.start();
		}
	}

	@Override
	public synchronized void close() {
		synchronized (queueLock) {
			super.close();
		}
	}
}
