/*
 * Keeps per-name receive statistics for messages. record always stamps the time of the latest
 * message. Only while trace logging is on does it count data and ack messages, track the highest
 * sequence numbers, the byte total and the largest size, and log a summary through LogUtil every
 * 50 messages or 5 seconds. getLastMessageTime exposes the stamp, which stays null until the first
 * record call.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

import java.time.LocalDateTime;

import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.util.FormatUtil;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageStatistics {
	
	private final String name;
	private int dataCount = 0;
	private int ackCount = 0;
	private long maxDataSeq = 0;
	private long maxAckSeq = 0;
	private int dataReceived = 0;
	private long startTime = 0;
	private int maxMsgSize = 0;
	private LocalDateTime lastMessageTime;
	
    private final static Logger LOG = LoggerFactory.getLogger(MessageStatistics.class);
    
    public MessageStatistics(String name) {
    	this.name = name;
    }
    
	public void record(Message message, MessageService<?> messageService) {
		
		lastMessageTime = LocalDateTime.now();
		
		if (LOG.isTraceEnabled()) {
			
			// The window start is reset whenever the data count is zero, which covers the first
			// call and the first call after each summary.
			if (dataCount == 0) {
				startTime = System.currentTimeMillis();
			}
			
			long seq = message.getHeader().getSequenceNumber();
			
			if (message.getHeader().isAck()) {
				ackCount++;
				if (seq > maxAckSeq) {
					maxAckSeq = seq;
				}
			} else {
				dataCount++;
				if (seq > maxDataSeq) {
					maxDataSeq = seq;
				}
			}
			
			int size = message.size();
			
			dataReceived += size;
			
			if (size > maxMsgSize) {
				maxMsgSize = size;
			}
			
			long time = System.currentTimeMillis() - startTime;
			
			// For example, 30 data messages and 20 acks trigger the summary on the 50th call, even
			// within 5 seconds; the counts and bytes then restart, while the sequence and size
			// maxima carry over.
			if (dataCount + ackCount == 50 || time >= 5000l) {
				
				LogUtil.logTrace(LOG,
						"***** " + name + " stats; dataCount=" + dataCount + ", ackCount=" + ackCount + ", maxDataSeq=" +
								maxDataSeq + ", maxAckSeq=" + maxAckSeq + ", bytes=" +
										FormatUtil.getReadableByteSize(dataReceived) + ", " +
												"ms=" + time + ", " +
														"maxMsgSize=" +
																FormatUtil.getReadableByteSize(maxMsgSize), messageService);
				
				dataCount = 0;
				ackCount = 0;
				dataReceived = 0;
				
			}
			
		}
		
	}
	
	public LocalDateTime getLastMessageTime() {
		return lastMessageTime;
	}
	
}
