/*
 * Messaging queue whose handle() passes each dequeued message to a MessageActor. setActor() must
 * be called before messages arrive, since handle() calls the actor field directly.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;

public class ActorMessagingQueue<T> extends AbstractMessagingQueue<T> {

	private MessageActor<T> actor;

	public ActorMessagingQueue(MessageService<?> messageService, 
			String queueName, Comparator<T> comparator) {
		super(messageService, queueName, comparator);
	}

	public ActorMessagingQueue(MessageService<?> messageService, String queueName, 
			BlockingQueue<T> queue) {
		super(messageService, queueName, queue);
	}

	@Override
	protected void handle(T message) throws Exception {
		actor.receive(message);
	}

	protected void setActor(MessageActor<T> actor) {
		this.actor = actor;
	}
}
