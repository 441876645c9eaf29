/*
 * Base for server-side client connection contexts that carry a MessageServiceDescriptor naming the
 * connection and log its lifecycle. A new connection gets a descriptor of type "server_connection"
 * with a random id. When a reconnect is detected, the descriptor is swapped for the one the caller
 * supplies. Subclasses provide the remote address that initialize logs.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.util.UUID;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractClientConnectionTransportContext implements ClientConnectionTransportContext {

	private MessageServiceDescriptor messageServiceDescriptor;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractClientConnectionTransportContext.class);
	
	public AbstractClientConnectionTransportContext(final String serverId, final String name) {
		this(new MessageServiceDescriptor() {
			// A UUID with hyphens stripped gives a 32-character hex id, fixed for the life of this
			// descriptor.
			private final String id = UUID.randomUUID().toString().replaceAll("-", "");
			@Override
			public String getType() {
				return "server_connection";
			}
			@Override
			public String getName() {
				return name;
			}
			@Override
			public String getId() {
				return id;
			}
		});
		// Runs after this(...) has stored the descriptor, so the log line carries the new random
		// id.
		LogUtil.logDebug(LOG, "Server (" + serverId + ") got new client connection", messageServiceDescriptor);
	}
	
	public AbstractClientConnectionTransportContext(MessageServiceDescriptor messageServiceDescriptor) {
		this.messageServiceDescriptor = messageServiceDescriptor;
	}
	
	@Override
	public void initialize() throws IOException {
		LogUtil.logInfo(LOG, "New client connection recevied from " + getRemoteAddress(), messageServiceDescriptor);
	}

	@Override
	public void setMessageServiceDescriptor(
			MessageServiceDescriptor messageServiceDescriptor) {
		// Logs the id of the descriptor being replaced before the assignment overwrites it.
		LogUtil.logInfo(LOG, "Client connection context (" + this.messageServiceDescriptor.getId() + ") is a reconnect", messageServiceDescriptor);
		this.messageServiceDescriptor = messageServiceDescriptor;
	}
	
	@Override
	public MessageServiceDescriptor getMessageServiceDescriptor() {
		return messageServiceDescriptor;
	}
	
	protected abstract String getRemoteAddress();

}
