/*
 * Transport that carries messages over a pair of streams for one connection. The connection id is
 * assigned during the handshake and sent again on reconnect.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;

public interface MessageServiceTransport extends Transport {

	public void reconnect() throws TransportUnavailableException;

	public OutputStream getOutputStream();

	public InputStream getInputStream();

	public void setConnectionId(Integer id);

	public Integer getConnectionId();

	public String getServerName();
}
