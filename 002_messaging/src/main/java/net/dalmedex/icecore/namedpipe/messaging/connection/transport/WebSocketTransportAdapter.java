/*
 * Bridges Jetty's callback-driven web socket to blocking streams through one shared queue. The
 * callbacks copy each non-empty binary frame onto the queue. Close, error and the input stream's
 * own close put the END marker there. The reading thread takes frames in order and serves their
 * bytes until it meets END. Writes skip the queue and go straight to the session's remote
 * endpoint. They throw IOException while no remote endpoint is available.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a web socket into a pair of streams: incoming binary frames are read from the input
 * stream, which ends when the socket closes; each write to the output stream goes out as one
 * binary frame, and closing it closes the socket.
 */
public class WebSocketTransportAdapter extends WebSocketAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(WebSocketTransportAdapter.class);
	/**
	 * Matched by identity with ==, so only this array means end, never some other empty array.
	 */
	private static final byte[] END = new byte[0];

	private MessageServiceDescriptor messageServiceDescriptor;
	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
	private final InputStream inputStream = new FrameInputStream();
	private final OutputStream outputStream = new FrameOutputStream();

	public WebSocketTransportAdapter(MessageServiceDescriptor messageServiceDescriptor) {
		this.messageServiceDescriptor = messageServiceDescriptor;
	}

	@Override
	public void onWebSocketBinary(byte[] payload, int offset, int len) {
		super.onWebSocketBinary(payload, offset, len);
		if (len > 0) {
			// Copies exactly this frame's bytes out of payload from offset. Empty frames are
			// dropped, so the reader never holds a frame with nothing to serve.
			frames.add(Arrays.copyOfRange(payload, offset, offset + len));
		}
	}

	@Override
	public void onWebSocketClose(int statusCode, String reason) {
		super.onWebSocketClose(statusCode, reason);
		LogUtil.logDebug(LOG, "Web socket closed: " + statusCode + " " + reason, messageServiceDescriptor);
		frames.add(END);
	}

	@Override
	public void onWebSocketError(Throwable cause) {
		super.onWebSocketError(cause);
		LogUtil.logDebug(LOG, "Web socket error: " + cause, messageServiceDescriptor);
		frames.add(END);
	}

	/**
	 * A web socket's idle timeout for a service that pings after idleTimeout minutes without
	 * sending: twice that, so a quiet but healthy connection stays up.
	 */
	static long getIdleTimeoutMillis(long idleTimeout) {
		return TimeUnit.MINUTES.toMillis(idleTimeout) * 2;
	}

	public MessageServiceDescriptor getMessageServiceDescriptor() {
		return messageServiceDescriptor;
	}

	public void setMessageServiceDescriptor(MessageServiceDescriptor messageServiceDescriptor) {
		this.messageServiceDescriptor = messageServiceDescriptor;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	private class FrameInputStream extends InputStream {
		private byte[] current;
		private int position;

		/**
		 * Blocks for the next frame once the current one is used up; null at the end.
		 */
		private byte[] frame() throws IOException {
			// Once END has been taken it stays current, so every later read reports end of stream
			// without blocking.
			if (current == END) {
				return null;
			}
			if (current == null || position >= current.length) {
				try {
					current = frames.take();
				} catch (InterruptedException e) {
					// Restores the interrupt flag before turning the interruption into the
					// IOException that stream callers expect.
					Thread.currentThread().interrupt();
					throw new IOException("Interrupted while reading web socket", e);
				}
				position = 0;
				if (current == END) {
					return null;
				}
			}
			return current;
		}

		@Override
		public int read() throws IOException {
			byte[] frame = frame();
			// Masking gives 0 to 255, so a 0xFF byte is not mistaken for the -1 end result.
			return frame == null ? -1 : frame[position++] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			byte[] frame = frame();
			if (frame == null) {
				return -1;
			}
			// A read never spans frames: with 10 bytes left in the frame and len 64, it returns
			// 10, and the next call takes the next frame.
			int count = Math.min(len, frame.length - position);
			System.arraycopy(frame, position, b, off, count);
			position += count;
			return count;
		}

		@Override
		public int available() {
			// Counts only the bytes left in the current frame, not queued frames, so it gives 0
			// between frames even when more are waiting.
			return current == null || current == END ? 0 : current.length - position;
		}

		@Override
		public void close() {
			// Wakes a reader blocked in take. END goes behind any frames still queued, so those
			// are read first. The socket itself is not closed here.
			frames.add(END);
		}
	}

	private class FrameOutputStream extends OutputStream {
		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			RemoteEndpoint remote = getRemote();
			if (remote == null) {
				throw new IOException("Web socket is not connected");
			}
			// Each call sends one binary frame of exactly len bytes, so write(int) sends a
			// one-byte frame.
			remote.sendBytes(ByteBuffer.wrap(b, off, len));
		}

		@Override
		public void close() {
			Session session = getSession();
			if (session != null) {
				session.close();
			}
		}
	}

}
