/*
 * Drives client-side connection setup with retries. Connect and reconnect share one loop: it calls
 * the subclass connectImpl, marks the transport connected, then runs a verification handshake over
 * the transport's streams. IOExceptions go to the inherited retry handler, which sleeps between
 * attempts or gives up after the last one. Interrupts and any other failure close the transport
 * and surface as TransportUnavailableException. The class also gives the worst-case time a connect
 * can take, built from attempts, timeouts and the retry interval.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.exception.ConnectionVerificationException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClientTransport extends AbstractMessageServiceTransport implements ClientTransport {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractClientTransport.class);
	
	private final int connectTimeout;
	private final int verificationTimeout;
	private final MessageProtocolContext protocolContext;
	
	public AbstractClientTransport(MessageService<?> messageService, int maxConnectAttempts, long connectRetryInterval, String serverName, int connectTimeout, int verificationTimeout, MessageProtocolContext protocolContext) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName);
		this.connectTimeout = connectTimeout;
		this.verificationTimeout = verificationTimeout;
		this.protocolContext = protocolContext;
	}
	
	@Override
	public void connect() throws TransportUnavailableException {
		doConnection(false);
	}
	
	@Override
	protected void doReconnect() throws TransportUnavailableException {
		doConnection(true);
	}
	
	private void doConnection(boolean reconnecting) throws TransportUnavailableException {
		int attempt = 0;
		// The loop repeats while the connected flag is false, so a reconnect depends on close
		// having cleared it first.
		while(!isConnected()) {
			try {
				attempt++;
				LogUtil.logInfo(LOG, "Doing connection attempt " + attempt, getMessageServiceDescriptor());
				connectImpl();
				// Must come before verify, because verify reads getInputStream/getOutputStream,
				// which throw IllegalStateException while not connected.
				setConnected(true);
				verify(reconnecting);
				LogUtil.logInfo(LOG, "Connected", getMessageServiceDescriptor());
			} catch (IOException e) {
				try {
					handleRecoverableFailedConnection(e, attempt);
				} catch (InterruptedException ie) {
					handleInterrupt(ie);
				}
			} catch (InterruptedException e) {
				handleInterrupt(e);
			} catch (Exception e) {
				close();
				throw new TransportUnavailableException("Connection failed", e);
			}
		}
	}
	
	/**
	 * Restores the thread's interrupt status before failing, so callers further up still see the
	 * interrupt.
	 */
	private void handleInterrupt(InterruptedException ie) throws TransportUnavailableException {
		close();
		Thread.currentThread().interrupt();
		throw new TransportUnavailableException("Connection failed", ie);
	}
	
	protected void verify(boolean reconnecting) throws IOException, ConnectionVerificationException {
		// A fresh verifier is built on each call and receives the reconnecting flag passed down
		// from doConnection.
		new ClientConnectionVerifier(getMessageServiceDescriptor(), this, reconnecting, protocolContext).verify(getInputStream(), getOutputStream());
	}
	
	@Override
	public long getMaxPossibleConnectTime() {
		int maxConnectAttempts = getMaxConnectAttempts();
		// Example: 3 attempts, 5000 ms connect timeout, 1000 ms retry interval and 2000 ms
		// verification give 15000 + 2000 + 2000 = 19000 ms. The interval counts one time fewer
		// than the attempts because no sleep follows the last attempt.
		long totalConnectTime = maxConnectAttempts * getConnectTimeout();
		long totalRetryIntervalTime = (maxConnectAttempts-1) * getConnectRetryInterval();
		return totalConnectTime + totalRetryIntervalTime + getVerificationTimeout();
	}
	
	protected abstract void connectImpl() throws IOException, InterruptedException;
	
	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getVerificationTimeout() {
		return verificationTimeout;
	}
	
}
