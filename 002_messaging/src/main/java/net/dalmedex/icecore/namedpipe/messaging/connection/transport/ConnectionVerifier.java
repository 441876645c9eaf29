/*
 * Handshake step run over a connection's raw streams; an implementation returns normally when the
 * peer is accepted and throws ConnectionVerificationException when it is not.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.exception.ConnectionVerificationException;

public interface ConnectionVerifier<T extends Transport> {

	public void verify(InputStream is, OutputStream os) throws IOException, ConnectionVerificationException;

}
