/*
 * Runs the client half of the connection handshake. It builds a connect or reconnect request from
 * the transport's server name and id, writes it, reads the server's response, and either returns
 * or throws. On a fresh connect, the id the server assigns is stored back on the transport, so a
 * later reconnect can send it.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionRequest;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionResponse;
import net.dalmedex.icecore.namedpipe.messaging.exception.ConnectionVerificationException;
import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConnectionVerifier implements ConnectionVerifier<ClientTransport> {

	private final MessageServiceDescriptor messageServiceDescriptor;
	private final ClientTransport transport;
	/**
	 * True sends RECONNECT with the transport's existing connection id; false sends CONNECT with
	 * no id.
	 */
	private final boolean reconnecting;
	private static final Logger LOG = LoggerFactory.getLogger(ClientConnectionVerifier.class);
	private MessageProtocolContext protocolContext;

	public ClientConnectionVerifier(MessageServiceDescriptor messageServiceDescriptor, ClientTransport transport,
			boolean reconnecting, MessageProtocolContext protocolContext) {
		this.messageServiceDescriptor = messageServiceDescriptor;
		this.transport = transport;
		this.protocolContext = protocolContext;
		this.reconnecting = reconnecting;
	}

	private HandshakeRequest createRequest() {
		if (reconnecting) {
			return new HandshakeRequest(transport.getServerName(), ConnectionRequest.RECONNECT,
					transport.getConnectionId());
		} else {
			return new HandshakeRequest(transport.getServerName(), ConnectionRequest.CONNECT, null);
		}
	}

	@Override
	public void verify(InputStream is, OutputStream os) throws IOException, ConnectionVerificationException {
		HandshakeRequest request = createRequest();
		LogUtil.logDebug(LOG, "Verifying connection to server", messageServiceDescriptor);
		protocolContext.getClientHandshakeWriter(os).write(request);
		HandshakeResponse response = (HandshakeResponse) protocolContext.getClientHandshakeReader(is).read();
		LogUtil.logDebug(LOG, "Received response: " + response, messageServiceDescriptor);
		if (response != null) {
			if (ConnectionResponse.ACCEPTED == response.getResponse()) {
				LogUtil.logDebug(LOG, "Server accepted connection", messageServiceDescriptor);
				if (!reconnecting) {
					// Only a new connection takes the server's id. On reconnect the transport
					// already holds the id it sent, and ServerConnectionVerifier answers with that
					// same id.
					transport.setConnectionId(response.getConnectionId());
				}
				return;
			}
			// Any response other than ACCEPTED ends here, with the server's rejection reason (for
			// example an invalid server name) in the message.
			throw new ConnectionVerificationException("Server rejected connection: " + response.getRejected());
		}
		// A null result from the handshake reader is treated as no response at all.
		throw new ConnectionVerificationException("No response from server");
	}

}
