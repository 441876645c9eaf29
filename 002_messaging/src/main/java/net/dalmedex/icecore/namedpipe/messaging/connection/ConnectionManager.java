/*
 * Lifecycle of a connection over one transport: start it, repair it after a failure, prepare for
 * and perform close, and learn that the link dropped while closing.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import java.io.Closeable;
import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.connection.transport.MessageServiceTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;

public interface ConnectionManager<T extends MessageServiceTransport> extends Closeable {

	void start() throws IOException, TransportUnavailableException;

	boolean repairConnection();

	Connection getConnection();

	T getTransport();

	void prepareForClose();

	void connectionTerminatedDuringClose();
}
