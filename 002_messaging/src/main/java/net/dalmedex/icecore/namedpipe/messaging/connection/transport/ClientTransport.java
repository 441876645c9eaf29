/*
 * Client-side transport that opens the connection itself and reports the longest time a connect
 * may take.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;

public interface ClientTransport extends MessageServiceTransport {

	public void connect() throws TransportUnavailableException;

	public long getMaxPossibleConnectTime();

}
