/*
 * Server-side end of a single client connection, fed with streams by accepted client connection
 * contexts instead of opening its own. accept and doReconnect hand off through internalLock.
 * reconnect closes this transport, then doReconnect signals that it is waiting and blocks for the
 * client's next context. accept, on a reconnect, closes the current state and waits for that
 * signal before taking the new context's streams. close also closes the current context.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServerStartedTransport extends AbstractMessageServiceTransport implements ServerStartedTransport {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractServerStartedTransport.class);

    private final ServerTransport serverTransport;
	private ClientConnectionTransportContext context;
	
	/**
	 * Set by doReconnect and cleared by accept, both under internalLock; it tells accept whether
	 * the reconnect side is already waiting.
	 */
	private boolean waitingForReconnect = false;
	private final Object internalLock = new Object();
	
	public AbstractServerStartedTransport(MessageServiceDescriptor messageServiceDescriptor, int maxConnectAttempts, long connectRetryInterval, String serverName, ServerTransport serverTransport, Integer connectionId) {
		super(messageServiceDescriptor, maxConnectAttempts, connectRetryInterval, serverName);
		this.serverTransport = serverTransport;
		setConnectionId(connectionId);
	}

	@Override
	public void accept(ClientConnectionTransportContext context, boolean reconnect) {
		synchronized(internalLock) {
			try {
				if (reconnect) {
					LogUtil.logDebug(LOG, "Accepting client reconnection. Making sure current context is closed", getMessageServiceDescriptor());
					close();
					if (!waitingForReconnect) {
						LogUtil.logInfo(LOG, "Waiting for transport reconnect state", getMessageServiceDescriptor());
						// Waits until doReconnect sets the flag and notifies, so the new context
						// is installed only once the reconnect side is waiting for it.
						internalLock.wait();
					}
				} else {
					LogUtil.logDebug(LOG, "Accepting client connection", getMessageServiceDescriptor());
				}
				LogUtil.logDebug(LOG, "Processing new context", getMessageServiceDescriptor());
				this.context = context;
				setInputStream(context.getInputStream());
				setOutputStream(context.getOutputStream());
				setConnected(true);
				waitingForReconnect = false;
				LogUtil.logInfo(LOG, "New client connection context accepted", getMessageServiceDescriptor());
			} catch (InterruptedException e) {
				 Thread.currentThread().interrupt();
			} catch (IOException e) {
	            LogUtil.logError(LOG, "Error accepting new socket", getMessageServiceDescriptor(), e);
			} finally {
				// Runs in finally so a doReconnect waiter is woken whether the context was taken
				// or failed; if it failed, isConnected stays false and doReconnect throws.
				internalLock.notify();
			}
		}
	}

	@Override
	protected void doReconnect() throws TransportUnavailableException {
		synchronized(internalLock) {
			try {
				waitingForReconnect = true;
				internalLock.notify();
				// The notify releases an accept already parked at its wait; the timed wait then
				// gives the client up to the computed reconnect budget to arrive.
				internalLock.wait(getMaximumClientReconnectTime());
			} catch (InterruptedException e) {
				 Thread.currentThread().interrupt();
			}
			// True only if accept installed a new context during the wait; a timeout or interrupt
			// leaves it false after reconnect's close.
			if (!isConnected()) {
				throw new TransportUnavailableException("Client failed to reconnect");
			}
		}
	}
	
	public ServerTransport getServerTransport() {
		return serverTransport;
	}
	
	@Override
	public void close() {
		super.close();
		if (context != null) {
			context.close();
		}
	}
	
	private long getMaximumClientReconnectTime() {
		long timeout = 0;
		// Multiplies the interval by each attempt count down to 1, sums the results, then adds
		// 20%. Example: 3 attempts and 1000 ms give (3+2+1)*1000 = 6000, times 1.2 = 7200 ms. The
		// compound assignment truncates the product back to long.
		for (int i = getMaxConnectAttempts(); i > 0; i--) {
			timeout += i * getConnectRetryInterval();
		}
		timeout *= 1.2;
		return timeout;
	}
	
    @Override
    public MessageServiceDescriptor getMessageServiceDescriptor() {
        return super.getMessageServiceDescriptor();
    }
	
}
