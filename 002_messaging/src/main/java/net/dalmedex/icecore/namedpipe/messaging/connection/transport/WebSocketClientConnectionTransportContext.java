/*
 * Represents one accepted server-side web socket connection as a client connection context.
 * Streams, the remote address and descriptor updates are all forwarded to its
 * WebSocketServerTransportAdapter. isIntercepted runs the optional intercepter and then opens the
 * adapter's gate so incoming binary frames can flow.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClientConnectionTransportContext extends AbstractClientConnectionTransportContext implements ClientConnectionTransportContext {
	private final WebSocketServerTransportAdapter adapter;
	private final ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter;
	
	private final static Logger LOG = LoggerFactory.getLogger(WebSocketClientConnectionTransportContext.class);
	
	public WebSocketClientConnectionTransportContext(MessageServiceDescriptor messageServiceDescriptor, WebSocketServerTransportAdapter adapter, ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter) {
		super(messageServiceDescriptor);
		this.adapter = adapter;
		this.intercepter = intercepter;
	}
	
	protected String getRemoteAddress() {
		return "websocket: " + adapter.getRemote().getInetSocketAddress().toString();
	}

	public void setMessageServiceDescriptor(MessageServiceDescriptor messageServiceDescriptor) {
		super.setMessageServiceDescriptor(messageServiceDescriptor);
		// Keeps the adapter's logging descriptor in step with this context's.
		adapter.setMessageServiceDescriptor(messageServiceDescriptor);
	}
	

	public boolean isIntercepted() throws IOException {
		boolean intercepted = false;
		try {
			// A null intercepter means the connection is never intercepted.
			if(intercepter != null)
				intercepted = intercepter.intercept(this);
		} finally {
			// In finally, so the adapter's frame thread, which blocks until ready, is released
			// even when the intercepter throws.
			adapter.setReady();
		}
		return intercepted;
	}
	
	@Override
	public void close() {
		// Only logs; nothing is released here.
		LogUtil.logDebug(LOG, "Web socket context close called", getMessageServiceDescriptor());
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return adapter.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return adapter.getOutputStream();
	}

	public WebSocketServerTransportAdapter getAdapter() {
		return adapter;
	}
}
