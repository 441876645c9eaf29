/*
 * Client transport that connects through two named pipes opened as plain files, reading one for
 * input and writing the other for output. Retry, timeout and verification settings are passed to
 * the base class, and this class only opens the two streams.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public class NamedPipeTransport extends AbstractClientTransport {

	private final String inName;
	private final String outName;
	private File inPipe;
	private File outPipe;

	public NamedPipeTransport(MessageService<?> messageService, int maxConnectAttempts, long connectRetryInterval,
			String serverName, String inName, String outName, int connectTimeout, int verificationTimeout,
			MessageProtocolContext protocolContext) {
		super(messageService, maxConnectAttempts, connectRetryInterval, serverName, connectTimeout, verificationTimeout,
				protocolContext);
		// Both pipe names are checked up front, so a missing name fails at construction rather
		// than at the first connect.
		if (inName == null || inName.length() <= 0) {
			throw new IllegalArgumentException("Must specify name of input named pipe");
		}
		if (outName == null || outName.length() <= 0) {
			throw new IllegalArgumentException("Must specify name of output named pipe");
		}
		this.inName = inName;
		this.outName = outName;
	}

	public void connectImpl() throws IOException {
		// Tracks which pipe is being opened so that the error names the one that was not found.
		String currentPipe = null;
		try {
			currentPipe = inName;
			inPipe = new File(inName);
			setInputStream(new FileInputStream(inPipe));
			currentPipe = outName;
			outPipe = new File(outName);
			setOutputStream(new FileOutputStream(outPipe));
		} catch (FileNotFoundException e) {
			// For example, if the input pipe opens but the output does not, the message names
			// outName.
			throw new IOException("Named pipe not found: " + currentPipe);
		}
	}

}
