/*
 * Server-side view of one accepted client connection: ServerNewConnectionTask calls initialize
 * first, then isIntercepted, then verifies over the streams, and calls close if any of these fail.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;

public interface ClientConnectionTransportContext {

	public void initialize() throws IOException;

	public boolean isIntercepted() throws IOException;

	public void close();

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	public MessageServiceDescriptor getMessageServiceDescriptor();
	
	/**
	 * Used by the server verifier on reconnect to adopt the descriptor of the existing started
	 * transport.
	 */
	public void setMessageServiceDescriptor(MessageServiceDescriptor messageServiceDescriptor);

}
