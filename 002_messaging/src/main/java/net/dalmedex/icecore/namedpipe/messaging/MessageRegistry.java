package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.message.io.DataOutboundMessage;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageRegistry  extends AbstractMessageServiceThread
{
  /*
   * Maximum amount of time to wait for a sent message to be ack'd
   * (try tuning the CHECK_INTERVAL before increasing this)
   */
  public static final long MAX_ACK_WAIT = (1000 * 60 * 2);
  
  /*
   * How often to check if any un-ack'd messages have exceeded the max timeout
   * (tuning this rather than increasing MAX_ACK_WAIT will likely be better)
   */
  public static final long CHECK_INTERVAL = 1000 * 10;

  // Registry contains currently un-ack'd outbound messages
  private final Map<Long, DataOutboundMessage> REGISTRY = Collections.synchronizedMap(new HashMap<>());

  // the longest time observed between sending a message and its acknowledgement
  private long maxWait = 0;

  private static final Logger LOG = LoggerFactory.getLogger(MessageRegistry.class);

  /************************************************************************************************/
  
  public MessageRegistry(MessageService<?> messageService)
  {
    super(messageService, "ICEmessaging Registry");
  }
  
  /************************************************************************************************/

  @Override
  protected void doRun()
  {
    boolean detectedTimeout = false;

    while (isRunning() && !detectedTimeout)
    {
      long currentTime = System.currentTimeMillis();

      synchronized (REGISTRY)
      {
        boolean waitedAges = false;
        int count = 0;

        for (DataOutboundMessage outbound : REGISTRY.values())
        {         
          if (!outbound.isSent())
            continue;

          long waited = (currentTime - outbound.getSentTime());

          // if we have waited too long, then kill the whole message service
          if (waited > MAX_ACK_WAIT)
          {
            LogUtil.logError(LOG, "Message send timeout (" + waited + ")", getMessageService());

            detectedTimeout = true;
            break;
          }
          // otherwise if we have waited for longer than half MAX_ACK_WAIT increment count for later warning
          else if (waited > (MAX_ACK_WAIT / 2))
          {
            waitedAges = true;
            count ++;
          }
        }

        if (waitedAges && !detectedTimeout)
          LogUtil.logWarn(LOG, "Waited an abnormal amount of time for " + count + " messages to be acknowledged", getMessageService());
      }

      if (!detectedTimeout)
        sleep();
    }

    // cleanup if we exceed the MAX_ACK_WAIT time
    if (detectedTimeout)
    {
      getMessageService().transportBroken();
    }
  }

  /************************************************************************************************/

  /**
   * Retrieve sent messages, set new send time and return messages to be resent
   */
  public Set<DataOutboundMessage> retrieveAndResetSentTime(Collection<Long> toRetrieve)
  {
    Set<DataOutboundMessage> retrieved = new HashSet<>();

    StringBuffer sb = new StringBuffer();
    
    boolean first = true;

    // Reset send time for registered outbound messages and prepare them for return (for resend)
    for (Long sequenceNumber : toRetrieve)
    {
      DataOutboundMessage sent = REGISTRY.get(sequenceNumber);
      
      if (sent != null)
      {
        if (first)
          first = false;
        else
          sb.append(",");
        
        sb.append(sequenceNumber);
        
        sent.resetSentTime();
       
        retrieved.add(sent);
      }
    }

    LogUtil.logInfo(LOG, "Messages to be resent: " + sb.toString(), getMessageService());
    
    return retrieved;
  }

  /************************************************************************************************/

  public void acknowledged(Long sequenceNumber)
  {
    synchronized (REGISTRY)
    {
      DataOutboundMessage sent = REGISTRY.get(sequenceNumber);

      // An acknowledgement has been received for a message we do not know anything about
      if (sent == null)
        throw new IllegalStateException("No message to acknowledge with sequenceNumber=" + sequenceNumber);

      REGISTRY.remove(sequenceNumber);

      long time = (System.currentTimeMillis() - sent.getSentTime());

      if (time > maxWait)
      {
        maxWait = time;
      }
    }
  }

  /************************************************************************************************/

  public void register(DataOutboundMessage message)
  {
    synchronized (REGISTRY)
    {

      if (REGISTRY.containsKey(message.getMessage().getHeader().getSequenceNumber()))
      {
        DataOutboundMessage clash = REGISTRY.get(message.getMessage().getHeader().getSequenceNumber());

        throw new IllegalArgumentException("Message registry cannot track more than 1 message with the same id. Message being added:" + message + " Clashes with: " + clash.getMessage());
      }

      REGISTRY.put(message.getMessage().getHeader().getSequenceNumber(), message);
    }
  }

  /************************************************************************************************/

  private void sleep()
  {
    try
    {
      Thread.sleep(CHECK_INTERVAL);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
