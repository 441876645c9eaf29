/*
 * Handles an incoming shutdown request in two stages. invoke logs it and asks the service to
 * prepare for closing. Only once the response has been sent does responseSent start a separate
 * shutdown thread.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import net.dalmedex.icecore.namedpipe.messaging.InternalMessageCreateableType;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.ShutdownThread;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownCommandInvokeable extends AbstractInternalCommandInvokeable {

	private static final Logger LOG = LoggerFactory.getLogger(ShutdownCommandInvokeable.class);

	public ShutdownCommandInvokeable(MessageService<?> messageService) {
		super(messageService);
	}

	@Override
	public void invoke(MessageData args, MessageData returned) throws Exception {
		LogUtil.logInfo(LOG, "Received shutdown notification", getMessageService());
		// The service is only prepared here, not closed, so the reply to this request can still be
		// sent.
		getMessageService().prepareForClose(false);
	}

	@Override
	public void responseSent() {
		LogUtil.logInfo(LOG, "Shutdown response sent, starting shutdown thread", getMessageService());		
		// Started after the response is out, so the peer gets the reply before the service shuts
		// down; it runs on its own thread rather than on the one that sent the response.
		new ShutdownThread(getMessageService()).start();
	}

	@Override
	public String getType() {
		return InternalMessageCreateableType.SHUTDOWN.toString();
	}
}
