/*
 * Common base holding the descriptor, attempt limit and retry interval shared by client and server
 * transports. It also provides the retry step their connect loops call after each failed attempt.
 * Subclasses define cleanupResources, which that step runs before it decides whether to wait or
 * give up.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTransport<T extends MessageServiceDescriptor> implements Transport {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractTransport.class);
	
	private final int maxConnectAttempts;
	private final long connectRetryInterval;
	private final T  messageServiceDescriptor;

	public AbstractTransport(T messageServiceDescriptor, int maxConnectAttempts, long connectRetryInterval) {
		this.messageServiceDescriptor = messageServiceDescriptor;
		this.maxConnectAttempts = maxConnectAttempts;
		this.connectRetryInterval = connectRetryInterval;
	}
	
	protected void handleRecoverableFailedConnection(Exception e, int attempt) throws TransportUnavailableException, InterruptedException {
		LogUtil.logWarn(LOG, "Failed to connect", messageServiceDescriptor, e);
		// Runs on every failure, including the last, so partly opened resources are released
		// before the next try or before giving up.
		cleanupResources();
		// Example: with a limit of 3, it sleeps after attempts 1 and 2 and throws after attempt 3.
		// With a limit of 0 or 1, it throws on the first failure.
		if(attempt < getMaxConnectAttempts()) {
			Thread.sleep(getConnectRetryInterval());
		} else {
			throw new TransportUnavailableException("Connection failed");
		}
	}
	
	protected abstract void cleanupResources();
	
	protected int getMaxConnectAttempts() {
		return maxConnectAttempts;
	}
	
	protected long getConnectRetryInterval() {
		return connectRetryInterval;
	}
	
	protected T getMessageServiceDescriptor() {
		return messageServiceDescriptor;
	}
	
}
