/*
 * Runs the server half of the handshake for one accepted client connection. It reads the client's
 * request and rejects it if the requested server name does not match this server. Otherwise it
 * either creates a new started transport with a fresh id, or looks up the existing one by the
 * client's id for a reconnect. In both accepted cases the started transport takes the connection
 * context before the acceptance is written. Rejections are written to the client before the
 * exception is thrown.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionRejectedResponse;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionRequest;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionResponse;
import net.dalmedex.icecore.namedpipe.messaging.exception.ConnectionVerificationException;
import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeRequest;
import net.dalmedex.icecore.namedpipe.messaging.message.HandshakeResponse;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConnectionVerifier implements ConnectionVerifier<ServerTransport> {

	/**
	 * The accepted connection; its descriptor is used for logging and, on reconnect, replaced by
	 * the descriptor of the existing transport.
	 */
	private final ClientConnectionTransportContext context;
	private static final Logger LOG = LoggerFactory.getLogger(ServerConnectionVerifier.class);
	private ServerTransport transport;
	private MessageProtocolContext protocolContext;

	public ServerConnectionVerifier(ServerTransport transport, ClientConnectionTransportContext context,
			MessageProtocolContext protocolContext) {
		this.transport = transport;
		this.protocolContext = protocolContext;
		this.context = context;
	}

	public void verify(InputStream is, OutputStream os) throws IOException, ConnectionVerificationException {
		HandshakeRequest request = (HandshakeRequest) protocolContext.getServerHandshakeReader(is).read();
		LogUtil.logDebug(LOG, "Received request: " + request, context.getMessageServiceDescriptor());

		String serverName = transport.getMessageServiceServer().getName();

		// A mismatch means the client meant to reach a differently named server. The request and
		// its server name must be non-null to reach this comparison.
		if (request.getServerName().equals(serverName)) {
			ServerStartedTransport serverStartedTransport = null;
			if (ConnectionRequest.CONNECT.equals(request.getRequestType())) {
				LogUtil.logDebug(LOG, "Handling new connection", context.getMessageServiceDescriptor());
				// createNew assigns the id that sendAccepted then reports to the client. The
				// server is told about the new transport only after the client has its acceptance.
				serverStartedTransport = transport.createNew(context.getMessageServiceDescriptor());
				serverStartedTransport.accept(context, false);
				sendAccepted(serverStartedTransport.getConnectionId(), os);
				transport.getMessageServiceServer().serverTransportStarted(serverStartedTransport);
			} else if (ConnectionRequest.RECONNECT.equals(request.getRequestType())) {
				LogUtil.logDebug(LOG, "Handling reconnection", context.getMessageServiceDescriptor());
				// A reconnect succeeds only while the server still holds a started transport under
				// the client's id; otherwise the client is rejected with INVALID_CONNECTION_ID.
				serverStartedTransport = transport.getServerStartedTransport(request.getConnectionId());
				if (serverStartedTransport == null) {
					LogUtil.logWarn(LOG, "No reconnection waiting for connectionId=" + request.getConnectionId(),
							context.getMessageServiceDescriptor());
					sendRejection(ConnectionRejectedResponse.INVALID_CONNECTION_ID, os);
					throw new ConnectionVerificationException(
							ConnectionRejectedResponse.INVALID_CONNECTION_ID.toString());
				}
				// The context takes the existing transport's descriptor, so later logging and use
				// refer to the original connection.
				context.setMessageServiceDescriptor(serverStartedTransport.getMessageServiceDescriptor());
				serverStartedTransport.accept(context, true);
				// The client's own id is echoed back, and ClientConnectionVerifier keeps its id on
				// reconnect rather than reading this one.
				sendAccepted(request.getConnectionId(), os);
			} else {
				// Unknown request types get nothing written to the stream before the exception.
				throw new IllegalArgumentException("Cannot handle unknown connection request: " + request);
			}
		} else {
			LogUtil.logWarn(LOG, "Client expected server name=" + request.getServerName() + " and this server name="
					+ transport.getMessageServiceServer().getName(), context.getMessageServiceDescriptor());
			sendRejection(ConnectionRejectedResponse.INVALID_SERVER_NAME, os);
			throw new ConnectionVerificationException(ConnectionRejectedResponse.INVALID_SERVER_NAME.toString());
		}
	}

	/**
	 * REJECTED responses carry no connection id, only the reason.
	 */
	private void sendRejection(ConnectionRejectedResponse message, OutputStream outStream) throws IOException {
		HandshakeResponse response = new HandshakeResponse(ConnectionResponse.REJECTED, null, message);
		protocolContext.getServerHandshakeWriter(outStream).write(response);
	}

	private void sendAccepted(Integer id, OutputStream outStream) throws IOException {
		// An accepted response must carry an id, since a newly connecting client stores it for
		// later reconnects.
		if (id == null) {
			throw new IllegalArgumentException("Invalid ID to sendAccepted().");
		}
		HandshakeResponse response = new HandshakeResponse(ConnectionResponse.ACCEPTED, id, null);
		protocolContext.getServerHandshakeWriter(outStream).write(response);
	}

}
