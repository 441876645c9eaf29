/*
 * Pings the peer through the message service's PingCommandInvoker on a new thread started by
 * perform, and any throwable from the ping reports the transport as broken to the service. perform
 * returns at once, so callers learn nothing of the outcome.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection;

import lombok.extern.slf4j.Slf4j;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.PingCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

@Slf4j
public class HealthChecker implements Runnable {

	private final MessageService<?> messageService;

	public HealthChecker(MessageService<?> messageService) {
		this.messageService = messageService;
	}

	public void perform() {
		new Thread(this, "ICEmessaging Health Checker").start();
	}

	@Override
	public void run() {
		LogUtil.logInfo(log, "Performing health check", messageService);

		try {
			messageService.getCommand(PingCommandInvoker.class).doPing();
			LogUtil.logInfo(log, "Health OK", messageService);
		} catch(Throwable t) {
			LogUtil.logError(log, "Error performing health check", messageService, t);
			messageService.transportBroken();
		}
	}
}
