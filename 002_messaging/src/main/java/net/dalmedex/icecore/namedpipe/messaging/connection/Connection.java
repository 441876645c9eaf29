/*
 * Holds the message reader and writer built over a transport's streams and coordinates writers,
 * the reader and the connection manager through internalLock. A failed write closes the input
 * stream and waits on the lock for buildConnection or close. A failed or ended read asks the
 * manager to repair the connection and closes it if that fails. After prepareForClose, errors end
 * reading or writing without repair.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageReader;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.io.OutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {

	private static final Logger log = LoggerFactory.getLogger(Connection.class);

	private final ConnectionManager<?> connectionManager;
	private MessageReader messageReader;
	private final Object internalLock = new Object();
	private InputStream inputStream;
	private MessageProtocolContext protocolContext;
	private boolean preparedForClose;
	/**
	 * Starts true so read and write return at once until buildConnection has run.
	 */
	private boolean closed = true;
	private MessageWriter messageWriter;
	private final MessageService<?> messageService;

	Connection(
			ConnectionManager<?> connectionManager,
			MessageProtocolContext protocolContext,
			MessageService<?> messageService) {

		this.connectionManager = connectionManager;
		this.protocolContext = protocolContext;
		this.messageService = messageService;
	}

	void buildConnection(InputStream inputStream, OutputStream outputStream) throws IOException {

		LogUtil.logDebug(log, "Building connection", messageService);

		synchronized (internalLock) {
			try {
				this.inputStream = inputStream;
				messageReader = protocolContext.getMessageReader(inputStream);
				messageWriter = protocolContext.getMessageWriter(outputStream);
				closed = false;
			} finally {
				internalLock.notify();
			}
		}

		LogUtil.logDebug(log, "Connection built", messageService);
	}

	/**
	 * Returns true once the message is written, or false if the connection is closed, was prepared
	 * for close or could not be repaired; each failure retries the whole message.
	 */
	public boolean write(OutboundMessage outbound) {
		boolean sent = false;
		boolean encounteredUnrecoverableError = false;
		while(!sent && !closed && !encounteredUnrecoverableError) {
			try {
				outbound.write(messageWriter);
				sent = true;
			} catch(Exception e) {
				synchronized (internalLock) {
					if(!preparedForClose) {
						LogUtil.logWarn(log, "Error writing message: " + outbound, messageService, e);
						// Closing the input stream lets a read blocked on it fail into
						// handleMessageReceiveError, whose repair path notifies this waiter.
						closeReader();
						encounteredUnrecoverableError = waitForReconnect();
					} else {
						LogUtil.logDebug(log, "Error writing message while prepared for close: " + outbound, messageService);
						encounteredUnrecoverableError = true;
					}
				}
			}
		}
		return sent;
	}

	/**
	 * Must be called holding internalLock; returns true, meaning an error, when the wait ends with
	 * the connection closed or the thread interrupted.
	 */
	private boolean waitForReconnect() {
		boolean error;
		try {
			LogUtil.logInfo(log, "Waiting for connection to be repaired", messageService);
			internalLock.wait();
			// A wakeup from buildConnection leaves closed false, so the write loop retries; one
			// from close makes write give up.
			error = closed;
		} catch(InterruptedException e) {
			error = true;
			Thread.currentThread().interrupt();
		}
		LogUtil.logInfo(log, "Connection repaired=" + !error, messageService);
		return error;
	}

	public ReceivedMessageData read() {
		ReceivedMessageData message = null;
		boolean shouldExitRead = false;
		while(message == null && !closed && !shouldExitRead) {
			try {
				message = messageReader.read();
				if (message == null) {
					// The peer ended the stream. After prepareForClose that is the peer closing after
					// its shutdown answer, which may still be on its way, so reading just ends.
					// Before it, it is handled as a broken read, so the loop ends unless the
					// connection is repaired.
					shouldExitRead = preparedForClose || handleMessageReceiveError(shouldExitRead, new EOFException("End of stream"));
				}
			} catch (IOException e) {
				shouldExitRead = handleMessageReceiveError(shouldExitRead, e);
			}
		}
		return message;
	}


	/**
	 * Decides whether read should stop; when the connection is already closed it returns the
	 * passed value, and read's loop then ends on closed instead.
	 */
	private boolean handleMessageReceiveError(boolean shouldExitRead, IOException e) {
		LogUtil.logDebug(log, "Error in ICEmessaging connection read", messageService);
		synchronized (internalLock) {
			try {
				closeReader();
				if(preparedForClose) {
					LogUtil.logDebug(log, "Reader down, while prepared for close", messageService);
					connectionManager.connectionTerminatedDuringClose();
					shouldExitRead = true;
				} else if(!preparedForClose && !closed) {
					LogUtil.logWarn(log, "Message receive error", messageService, e);
					// Runs under internalLock, so writers cannot enter their error path until
					// repair finishes, and the notify in the repair's buildConnection can wake a
					// waiting writer.
					shouldExitRead = !connectionManager.repairConnection();
					if(shouldExitRead) {
						close();
					}
				} else {
					LogUtil.logDebug(log, "Connection read end of stream", messageService);
				}
			} finally {
				// Wakes one waiting writer; after a failed repair it sees closed and gives up.
				internalLock.notify();
			}
		}
		return shouldExitRead;
	}

	/**
	 * inputStream is never reset to null, so the else branch only covers a connection never built;
	 * an already closed stream is closed again.
	 */
	void closeReader() {
		try {
			if(inputStream != null) {
				LogUtil.logDebug(log, "Closing reader", messageService);
				inputStream.close();
			} else {
				LogUtil.logDebug(log, "Reader already closed", messageService);
			}
		} catch (IOException e) {
			LogUtil.logWarn(log, "Error closing reader", messageService, e);
		}
	}

	public void prepareForClose() {
		LogUtil.logDebug(log, String.format("[%s] Preparing for close", getClass().getSimpleName()), messageService);
		synchronized (internalLock) {
			preparedForClose = true;
		}
		LogUtil.logDebug(log, String.format("[%s] Prepared for close", getClass().getSimpleName()), messageService);
	}

	public void close() {
		LogUtil.logDebug(log, String.format("[%s] Closing", getClass().getSimpleName()), messageService);
		synchronized (internalLock) {
			try {
				if(!preparedForClose) {
					prepareForClose();
				}
				closed = true;
				closeReader();
			} finally {
				internalLock.notify();
			}
		}
		LogUtil.logDebug(log, String.format("[%s] Closed", getClass().getSimpleName()), messageService);
	}
}
