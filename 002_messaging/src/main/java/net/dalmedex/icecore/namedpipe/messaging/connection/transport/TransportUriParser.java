/*
 * Turns a colon-separated transport URI from a client or server context into a concrete transport
 * object. Both public methods pass the URI to parseUriParts, which logs it and splits it on
 * colons. The first part picks the transport kind. The second and third parts give either a
 * named-pipe pair or a host and numeric port. The client side supports named pipes, plain sockets,
 * TLS sockets and web sockets, while the server side accepts all of these except named pipes. Any
 * other kind ends in IllegalArgumentException.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.ClientMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportUriParser {
	/**
	 * Type tokens are compared case-sensitively with the first URI part, so
	 * "socket:localhost:9000" selects a TCP transport but "Socket:localhost:9000" is rejected as
	 * unknown.
	 */
	private static final String NAMED_PIPE_TRANSPORT = "namedPipe";
	private static final String SOCKET_TRANSPORT = "socket";
	private static final String TLS_SOCKET_TRANSPORT = "tls_socket";
	private static final String WEB_SOCKET_TRANSPORT = "web_socket";
	
	/**
	 * String.split treats this as a regular expression, but a colon has no special meaning there,
	 * so it splits literally; trailing empty parts are dropped, so "socket:host:" yields only two
	 * parts.
	 */
	private static final String SEPARATOR = ":";
	
	private final static Logger LOG = LoggerFactory.getLogger(Transport.class);
	
	/**
	 * Builds a client transport from the context's URI and its connect settings: attempts, retry
	 * interval, service name, connect and verification timeouts.
	 */
	public static ClientTransport parseClientUri(MessageService<?> messageService, ClientMessageServiceContext context, MessageProtocolContext protocolContext) {		
		String[] uriParts = parseUriParts(messageService, context.getTransportUri(), "client");
		
		// With no colon in the URI, this is the whole URI, which matches no token and reaches the
		// exception below.
		String type = uriParts[0];
		if(NAMED_PIPE_TRANSPORT.equals(type)) {
			// Named-pipe parts one and two are passed on as strings without any parsing.
			return new NamedPipeTransport(
					messageService,
					context.getMaxConnectAttempts(), 
					context.getConnectRetryInterval(),
					context.getMessageServiceName(),
					uriParts[1],
					uriParts[2],
					context.getConnectTimeout(),
					context.getVerificationTimeout(),
					protocolContext
			);
		} else if(SOCKET_TRANSPORT.equals(type)) {
			// Integer.parseInt throws NumberFormatException for a non-numeric port, e.g.
			// "socket:host:abc"; a URI with fewer than three parts fails earlier with
			// ArrayIndexOutOfBoundsException.
			return new TcpIpTransport(
					messageService,
					context.getMaxConnectAttempts(), 
					context.getConnectRetryInterval(),
					context.getMessageServiceName(),
					uriParts[1],
					Integer.parseInt(uriParts[2]),
					context.getConnectTimeout(),
					context.getVerificationTimeout(),
					protocolContext
			);
		} else if(TLS_SOCKET_TRANSPORT.equals(type)) {
			return new TlsTransport(
					messageService,
					context.getMaxConnectAttempts(), 
					context.getConnectRetryInterval(),
					context.getMessageServiceName(),
					uriParts[1],
					Integer.parseInt(uriParts[2]),
					context.getConnectTimeout(),
					context.getVerificationTimeout(),
					protocolContext
            );
		} else if(WEB_SOCKET_TRANSPORT.equals(type)) {
			// This constructor takes host and port after the protocol context, unlike the other
			// transports, so keep the argument order in step with its signature.
			return new WebSocketClientTransport(
					messageService,
					context.getMaxConnectAttempts(), 
					context.getConnectRetryInterval(),
					context.getMessageServiceName(),
					context.getConnectTimeout(),
					context.getVerificationTimeout(),
					protocolContext,
					uriParts[1],
					Integer.parseInt(uriParts[2]),
					context.getIdleTimeout()
            );
		} else {
			// Reached for any first part other than the four tokens, including an empty one from a
			// URI that starts with a colon.
			throw new IllegalArgumentException("Cannot start message service, unknown connection type specified: " + type);
		}
	}
	
	/**
	 * Server counterpart: builds a listening transport on host and port and hands it the context's
	 * intercepter; "namedPipe" is not handled here and is rejected.
	 */
	public static ServerTransport parseServerUri(ServerMessageServiceContext context, MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext) {
		String[] uriParts = parseUriParts(messageServiceServer, context.getTransportUri(), "server");

		String type = uriParts[0];
		if(SOCKET_TRANSPORT.equals(type)) {
			// The cast is unchecked because of generic erasure, so an intercepter built for
			// another context type is only detected when it is first called.
			ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter = (ClientConnectionIntercepter<TcpIpClientConnectionTransportContext>) context.getIntercepter();
			return new TcpIpServerTransport(context.getMaxConnectAttempts(), context.getConnectRetryInterval(), messageServiceServer, protocolContext, uriParts[1], Integer.parseInt(uriParts[2]), intercepter);
		} else if(TLS_SOCKET_TRANSPORT.equals(type)) {
			ClientConnectionIntercepter<TcpIpClientConnectionTransportContext> intercepter = (ClientConnectionIntercepter<TcpIpClientConnectionTransportContext>) context.getIntercepter();
			return new TlsServerTransport(context.getMaxConnectAttempts(), context.getConnectRetryInterval(), messageServiceServer, protocolContext, uriParts[1], Integer.parseInt(uriParts[2]), intercepter);
		} else if(WEB_SOCKET_TRANSPORT.equals(type)) {
			ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter = (ClientConnectionIntercepter<WebSocketClientConnectionTransportContext>) context.getIntercepter();
			// The web socket server is the only server transport that also takes the idle timeout.
			return new WebSocketServerTransport(context.getMaxConnectAttempts(), context.getConnectRetryInterval(), messageServiceServer, protocolContext, uriParts[1], Integer.parseInt(uriParts[2]), intercepter, context.getIdleTimeout());
		} else {
			throw new IllegalArgumentException("Cannot start message service server, unknown connection type specified: " + type);
		}
	}
	
	/**
	 * Logs the URI with the side ("client" or "server") before splitting it; a null URI is logged
	 * as "null" and then fails at split with NullPointerException.
	 */
	private static String[] parseUriParts(MessageServiceDescriptor messageServiceDescriptor, String transportUri, String side) {
		LogUtil.logInfo(LOG, "Using " + side + " transport URI: " + transportUri, messageServiceDescriptor);
		return transportUri.split(SEPARATOR);
	}
}
