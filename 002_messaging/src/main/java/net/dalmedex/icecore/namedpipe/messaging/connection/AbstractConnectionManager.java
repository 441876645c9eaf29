/*
 * Owns one transport and the Connection built over its streams, and drives that connection's life.
 * start builds the connection. repairConnection reconnects the transport, rebuilds the connection
 * over the new streams and launches an asynchronous health check. close prepares for close, closes
 * the connection and then the transport, logging a transport close failure instead of throwing it.
 * Failures are reported to the MessageService on new threads, so a caller such as Connection's
 * read error handler, which holds its lock, does not run the service's handlers itself.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.MessageServiceTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConnectionManager<T extends MessageServiceTransport> implements ConnectionManager<T> {

	private static final Logger log = LoggerFactory.getLogger(AbstractConnectionManager.class);

	private final MessageService<T> messageService;
	private final T transport;
	private final Connection connection;

	AbstractConnectionManager(
			MessageService<T> messageService,
			T transport,
			MessageProtocolContext protocolContext) {

		this.messageService = messageService;
		this.transport = transport;
		// The Connection gets this manager so its read errors can call back into repairConnection
		// and connectionTerminatedDuringClose.
		this.connection = new Connection(this, protocolContext, messageService);
	}

	@Override
	public void start() throws IOException, TransportUnavailableException {
		LogUtil.logDebug(log, "Starting", messageService);
		connection.buildConnection(transport.getInputStream(), transport.getOutputStream());
	}

	@Override
	public boolean repairConnection() {
		boolean repaired = false;
		try {
			LogUtil.logInfo(log, "Repairing connection", messageService);
			transport.reconnect();
			connection.buildConnection(transport.getInputStream(), transport.getOutputStream());
			// The check runs on its own thread, so repaired becomes true before the ping result is
			// known; a failing ping reports transportBroken later.
			new HealthChecker(messageService).perform();
			repaired = true;
		} catch(Throwable t) {
			LogUtil.logDebug(log, "Error repairing connection", messageService, t);
			notifyTransportBroken();
		}
		return repaired;
	}

	private void notifyTransportBroken() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				messageService.transportBroken();
			}
		}, "NotifyTransportBroken-" + messageService.getId()).start();
	}

	@Override
	public void prepareForClose() {
		connection.prepareForClose();
	}

	@Override
	public void close() {
		LogUtil.logDebug(log, String.format("[%s] Closing", getClass().getSimpleName()), messageService);
		prepareForClose();
		connection.close();
		try {
			transport.close();
		} catch(IOException e) {
			LogUtil.logWarn(log, "Error closing transport", messageService, e);
		}
		LogUtil.logInfo(log, String.format("[%s] Closed", getClass().getSimpleName()), messageService);
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public T getTransport() {
		return transport;
	}

	protected MessageService<?> getMessageService() {
		return messageService;
	}

	@Override
	public void connectionTerminatedDuringClose() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				messageService.transportBrokenWhileClosing();
			}
		}, "ConnectionTerminatedDuringClose-" + messageService.getId()).start();
	}

}
