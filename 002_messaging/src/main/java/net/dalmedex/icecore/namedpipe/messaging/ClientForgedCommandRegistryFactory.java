/*
 * Builds the client's forged command registry with a scanner bound to the client context. The
 * scanner is made once in the constructor and reused by every create() call.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandRegistry;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandScanner;

public class ClientForgedCommandRegistryFactory implements ForgedCommandRegistryFactory {

	private final MessageServiceForgedCommandScanner scanner;

	public ClientForgedCommandRegistryFactory(ClientMessageServiceContext context) {
		this.scanner = new MessageServiceForgedCommandScanner(context);
	}

	@Override
	public MessageServiceForgedCommandRegistry create() {
		return scanner.scan();
	}

}
