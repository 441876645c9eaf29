/*
 * Handles a request to resend lost messages. It reads the missing sequence numbers as one string,
 * splits it on the shared separator and parses each part as a long. Those numbers are looked up in
 * the service's message registry, and each message returned is passed to the sender for resending.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import java.util.HashSet;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.InternalMessageCreateableType;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MissingMessageCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.io.DataOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MissingMessageCommandInvokeable extends AbstractInternalCommandInvokeable {
	private static final Logger LOG = LoggerFactory.getLogger(MissingMessageCommandInvokeable.class);
	
	public MissingMessageCommandInvokeable(MessageService<?> messageService) {
		super(messageService);
	}
	
	@Override
	public void invoke(MessageData args, MessageData returned) throws Exception {
		String missingSeqNumsStr = args.getString(MissingMessageCommandInvoker.MISSING_SEQ_NUMS);
		// For example, with separator S the text "3S7S7" gives {3, 7}, since duplicates collapse
		// in the set. An empty string splits into one empty part, which makes parseLong throw
		// NumberFormatException.
		String[] missingSeqNums = missingSeqNumsStr.split(MissingMessageCommandInvoker.SEQ_NUM_SEPARATOR);
		
		Set<Long> missing = new HashSet<Long>();
		for (String missingSeqNum : missingSeqNums) {
			missing.add(Long.parseLong(missingSeqNum));
		}
		
		LogUtil.logInfo(LOG, "Resending missing messages " + missing, getMessageService());
		// Only messages that the registry returns for these numbers are resent; numbers it has no
		// entry for are skipped.
		Set<DataOutboundMessage> toResend = getMessageService().getMessageRegistry().retrieveAndResetSentTime(missing);
		for (DataOutboundMessage message : toResend) {
			getMessageService().getMessageSender().resend(message);
		}
	}
	
	@Override
	public String getType() {
		return InternalMessageCreateableType.MISSING_MSG_INTERNAL.toString();
	}
}
