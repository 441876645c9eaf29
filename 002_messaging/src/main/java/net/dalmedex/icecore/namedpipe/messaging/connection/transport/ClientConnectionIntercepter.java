/*
 * Hook for inspecting each incoming client connection context and for hearing when the server
 * closes.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;

public interface ClientConnectionIntercepter<T extends ClientConnectionTransportContext> {
	
	boolean intercept(T clientConnectionTransportContext) throws IOException;

	void serverClosed();
	
}
