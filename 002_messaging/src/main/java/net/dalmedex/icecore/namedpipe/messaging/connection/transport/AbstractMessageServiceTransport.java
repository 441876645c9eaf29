/*
 * Holds the streams and connection state shared by client and server-started message transports.
 * Subclasses install streams through the setters and set the connected flag. The stream getters
 * refuse to hand out streams until that flag is set. close clears the flag and closes both
 * streams, and reconnect is close followed by the subclass doReconnect. A connection id can be
 * assigned once.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageServiceTransport extends AbstractTransport<MessageServiceDescriptor> implements MessageServiceTransport {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractMessageServiceTransport.class);

    private final String serverName;

	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Gate for the stream getters; set by subclasses once their streams are ready, cleared by
	 * close.
	 */
	private boolean connected;
    private Integer connectionId;
	
	public AbstractMessageServiceTransport(MessageServiceDescriptor messageServiceDescriptor, int maxConnectAttempts, long connectRetryInterval, String serverName) {
		super(messageServiceDescriptor, maxConnectAttempts, connectRetryInterval);
		this.serverName = serverName;
	}
	
	@Override
	public void reconnect() throws TransportUnavailableException {
		LogUtil.logInfo(LOG, "Reconnecting...", getMessageServiceDescriptor());
		// Closing first drops the old streams and clears connected, which the client connect loop
		// needs before it will make a new attempt.
		close();
		LogUtil.logDebug(LOG, "Rebuilding connection...", getMessageServiceDescriptor());
		doReconnect();
		LogUtil.logInfo(LOG, "Reconnected", getMessageServiceDescriptor());
	}
	
	protected abstract void doReconnect() throws TransportUnavailableException;
	
	protected void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		checkConnection();
		return outputStream;
	}

	protected void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public InputStream getInputStream() {
		checkConnection();
		return inputStream;
	}
	
	/**
	 * Fails fast with IllegalStateException rather than returning stale or null streams.
	 */
	protected void checkConnection() {
		if (!connected) {
			throw new IllegalStateException("Must connect first");
		}
	}
	
	protected void setConnected(boolean connected) {
		this.connected = connected;
	}

	protected boolean isConnected() {
		return connected;
	}
	
	@Override
	public void setConnectionId(Integer connectionId) {
        // Write-once: a second call throws, even with the same id. Passing null leaves the id
        // unset, so a later call can still set it.
        if (this.connectionId != null) {
            throw new IllegalStateException("Connection ID already set");
        }
        LogUtil.logDebug(LOG, "Setting connectionId=" + connectionId, getMessageServiceDescriptor());
        this.connectionId = connectionId;
	}
	
	@Override
	public Integer getConnectionId() {
		return connectionId;
	}
	
	@Override
	protected void cleanupResources() {
		close(outputStream);
		close(inputStream);
	}
	
	@Override
	public void close() {
		LogUtil.logDebug(LOG, 
				String.format("[%s] Closing", getClass().getSimpleName()),
				getMessageServiceDescriptor());
		// The flag is cleared before the streams close, so any getter called after this point
		// throws instead of returning a closing stream.
		connected = false;
		cleanupResources();
		LogUtil.logDebug(LOG, 
				String.format("[%s] Closed", getClass().getSimpleName()), 
				getMessageServiceDescriptor());
	}
	
    /**
     * Close failures are logged, not thrown, so a failure on one stream does not stop the other
     * from being closed.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
            	closeable.close();
            } catch (IOException e) {
                LogUtil.logError(LOG,
                        "Error while closing transport",
                        getMessageServiceDescriptor(),
                        e);
            }
        }
    }

	@Override
	public String getServerName() {
		return serverName;
	}

}
