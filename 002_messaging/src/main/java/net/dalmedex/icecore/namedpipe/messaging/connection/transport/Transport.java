/*
 * Marker type for transports; extending Closeable lets callers release any transport through
 * close().
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.Closeable;

public interface Transport extends Closeable {
	
}
