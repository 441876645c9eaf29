/*
 * Handles one freshly accepted client connection. It initializes the context, then either lets an
 * intercepter claim the connection or runs the server handshake, and reports any failure to the
 * server. The connection is closed only when neither path finished, so an intercepted or verified
 * connection stays open for whoever took it over.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerNewConnectionTask implements Runnable {
	
	private final ServerTransport transport;
	private final ClientConnectionTransportContext context;
	private final MessageServiceServer messageServiceServer;
	private final MessageProtocolContext protocolContext;
	private static final Logger LOG = LoggerFactory.getLogger(ServerNewConnectionTask.class);

	public ServerNewConnectionTask(ServerTransport transport, ClientConnectionTransportContext context,
			MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext) {
		this.transport = transport;
		this.context = context;
		this.messageServiceServer = messageServiceServer;
		this.protocolContext = protocolContext;
	}

	public void run() {
		// Set only after interception or verification succeeds; the finally block uses it to
		// decide whether to close.
		boolean accepted = false;
		try {
			context.initialize();
			if (!context.isIntercepted()) {
				new ServerConnectionVerifier(transport, context, protocolContext).verify(context.getInputStream(),
						context.getOutputStream());
			} else {
				// Do not close streams on intercept
				LogUtil.logInfo(LOG, "Client " + context.getClass().getSimpleName() + " connection intercepted",
						context.getMessageServiceDescriptor());
			}
			accepted = true;
		} catch (Throwable t) {
			messageServiceServer.newClientConnectionFailed(t);
		} finally {
			if (!accepted) {
				context.close();
			}
		}
	}

}
