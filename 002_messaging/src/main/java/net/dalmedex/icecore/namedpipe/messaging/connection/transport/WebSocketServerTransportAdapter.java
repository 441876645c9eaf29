/*
 * Jetty web socket endpoint for one server-side connection. On connect it registers a new context
 * with the server transport. Binary frames are then held back until setReady is called, which is
 * done from the context's isIntercepted. After that they go to the receiver if one is set, or
 * otherwise to the base adapter's streams. The first frame is also recorded so an intercepter can
 * inspect it through waitForFirstData and the getters, and a close or an error wakes anyone
 * waiting for that frame.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.eclipse.jetty.websocket.api.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketServerTransportAdapter extends WebSocketTransportAdapter {
	private final WebSocketServerTransport server;
	private final ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter;
	private WebSocketTransportReceiver receiver;
	/**
	 * Holds the same array Jetty passed in, with its offset and length, not a copy.
	 */
	private byte[] firstData;
	private int firstDataOffset;
	private int firstDataLength;
	/**
	 * Set once, by the first frame; later frames never overwrite the recorded data.
	 */
	private boolean firstReceived;
	private final Object firstLock = new Object();
	
	/**
	 * Gate guarded by readyLock; false until setReady, and it never goes back to false.
	 */
	private boolean ready = false;
	private final Object readyLock = new Object();
	
	private final static Logger LOG = LoggerFactory.getLogger(WebSocketServerTransportAdapter.class);
	
	public WebSocketServerTransportAdapter(MessageServiceDescriptor messageServiceDescriptor, WebSocketServerTransport server, ClientConnectionIntercepter<WebSocketClientConnectionTransportContext> intercepter) {
		super(messageServiceDescriptor);
		this.server = server;
		this.intercepter = intercepter;
	}
	
	 @Override
	 public void onWebSocketConnect(Session session) {
		 super.onWebSocketConnect(session);
		 // acceptSocket may block this Jetty thread until the server loop takes the previous
		 // connection.
		 server.acceptSocket(new WebSocketClientConnectionTransportContext(getMessageServiceDescriptor(), this, intercepter));
	 }
	 
	@Override
	public void onWebSocketBinary(byte[] b, int off, int len) {
		synchronized(firstLock) {
			// Only the first frame is recorded and announced to waitForFirstData.
			if(!firstReceived) {
				firstData = b;
				firstDataOffset = off;
				firstDataLength = len;
				firstReceived = true;
				firstLock.notifyAll();
			}
		}

		synchronized(readyLock) {
			// Holds each frame until setReady so the intercepter decides before data reaches any
			// consumer; if interrupted, the frame is delivered anyway.
			if(!ready) {
				try {
					readyLock.wait();
				} catch (InterruptedException e) {
					LogUtil.logError(LOG, "Error handling 1st frame: ready wait interrupted", getMessageServiceDescriptor());
					Thread.currentThread().interrupt();
				}
			}
		}
		
		// A receiver, once set, takes precedence over the base adapter's streams.
		if(receiver != null)
			receiver.receive(b, off, len);
		else
			super.onWebSocketBinary(b, off, len);
	}
	
	/**
	 * Returns without data on a wake-up from close or error, or on interruption, so callers still
	 * need the getters, which throw IOException if nothing arrived.
	 */
	public void waitForFirstData() {
		synchronized(firstLock) {
			if(!firstReceived) {
				try {
					firstLock.wait();
				} catch (InterruptedException e) {
					LogUtil.logError(LOG, "Error waiting for 1st data: interrupted", getMessageServiceDescriptor());
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	 
    @Override
	public void onWebSocketClose(int statusCode, String reason) {
    	super.onWebSocketClose(statusCode, reason);
		// The receiver is told of the close after the base adapter has handled it.
		if(receiver != null)
			receiver.webSocketClosed(statusCode, reason);
		synchronized(firstLock) {
			// Wakes waitForFirstData so it does not stay blocked on a connection that closed
			// before sending anything.
			firstLock.notifyAll();
		}
    }
    
    @Override
	public void onWebSocketError(Throwable cause) {
    	super.onWebSocketError(cause);
		if(receiver != null)
			receiver.webSocketError(cause);
		synchronized(firstLock) {
			firstLock.notifyAll();
		}
    }

	public void setReady() {
		synchronized(readyLock) {
			ready = true;
			readyLock.notifyAll();
		}
	}

	public WebSocketTransportReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(WebSocketTransportReceiver receiver) {
		this.receiver = receiver;
	}

	public byte[] getFirstData() throws IOException {
		checkFirstDataArrived();
		return firstData;
	}

	public int getFirstDataOffset() throws IOException {
		checkFirstDataArrived();
		return firstDataOffset;
	}

	public int getFirstDataLength() throws IOException {
		checkFirstDataArrived();
		return firstDataLength;
	}
	
	/**
	 * Lets each getter fail with IOException "Data not arrived" instead of returning unset fields.
	 */
	private void checkFirstDataArrived() throws IOException {
		synchronized(firstLock) {
			if(!firstReceived)
				throw new IOException("Data not arrived");
		}
	}
}
