/*
 * TCP/IP client transport. connectImpl retries the socket connect until the connect-timeout budget
 * is spent, and verify bounds the handshake with a read timeout. Each attempt uses a new socket,
 * because a failed socket is closed before the retry.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.time.Instant;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.exception.ConnectionVerificationException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpIpTransport extends AbstractHostPortClientTransport {

	private Socket socket;
	/**
	 * Milliseconds slept between attempts, and also charged against the remaining timeout.
	 */
	private static final int CONNECT_RETRY_DELAY = 100;
	private static final Logger LOG = LoggerFactory.getLogger(TcpIpTransport.class);

	public TcpIpTransport(MessageService<?> messageService, int maxConnectAttempts, long connectRetryInterval,
			String serverName, String host, int port, int connectTimeout, int verificationTimeout,
			MessageProtocolContext protocolContext) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName, connectTimeout, verificationTimeout,
				protocolContext, host, port);
	}

	@Override
	public void connectImpl() throws IOException, InterruptedException {
		boolean tryAgain = true;
		// One budget shared by all attempts, each attempt using what remains as its own connect
		// timeout. A budget of 0 gives an unbounded first attempt and no retry.
		int timeoutRemaining = getConnectTimeout();

		while (tryAgain) {
			socket = createSocket();
			Instant start = Instant.now();
			try {
				LogUtil.logInfo(LOG, "Trying to connect to socket with timeout " + timeoutRemaining,
						getMessageServiceDescriptor());
				socket.connect(new InetSocketAddress(getHost(), getPort()), timeoutRemaining);
				setInputStream(socket.getInputStream());
				setOutputStream(socket.getOutputStream());

				tryAgain = false;
			} catch (ConnectException e) {
				// This is the case when the other side is not available
				Instant end = Instant.now();
				// Example: with a 1000 ms budget and an attempt that fails after 300 ms, 1000 -
				// 300 - 100 = 600 ms remain for the next attempt.
				timeoutRemaining = timeoutRemaining - (int) Duration.between(start, end).toMillis() - CONNECT_RETRY_DELAY;
				// Only ConnectException retries; a connect timeout or any other IOException leaves
				// the loop at once.
				tryAgain = timeoutRemaining > 0;
				
				LogUtil.logWarn(LOG, "Error connecting, timeout remaining: " + timeoutRemaining,
						getMessageServiceDescriptor(), e);
				if(tryAgain) {
					// Closes the failed socket before the next pass creates a new one.
					cleanupResources();
					Thread.sleep(CONNECT_RETRY_DELAY);
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Factory for the fresh unconnected socket that each attempt uses.
	 */
	protected Socket createSocket() throws IOException {
		return new Socket();
	}

	protected void verify(boolean reconnecting) throws IOException, ConnectionVerificationException {
		// allow only "max verification" time for verification
		socket.setSoTimeout(getVerificationTimeout());
		super.verify(reconnecting);
		socket.setSoTimeout(0);
	}

	@Override
	protected void cleanupResources() {
		super.cleanupResources();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.logError(LOG, "Error closing socket", getMessageServiceDescriptor(), e);
			}
		}
	}

}
