package net.dalmedex.icecore.namedpipe.messaging;

import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * Command invoker to inform the remote end of the connection that
 * some messages are missing and a re-send is required.
 */
public class MissingMessageCommandInvoker extends AbstractControlCommandInvoker
{
    public static final String MISSING_SEQ_NUMS = "SEQ_NUMS";

    public static final String SEQ_NUM_SEPARATOR = ",";

    public MissingMessageCommandInvoker()
    {
        // False means no response is required for this control command.
        super(false);
    }

    /**
     * Informs the other end of the connection of the given missing sequence numbers.
     * @param missingMessages the missing sequence numbers, must not be empty
     * @throws CommandInvokeException if the command could not be invoked
     */
    public void inform(Collection<Long> missingMessages) throws CommandInvokeException
    {
        // An empty collection would produce an empty SEQ_NUMS string, so it is rejected. A null
        // collection fails here with a NullPointerException.
        if (missingMessages.size() <= 0)
        {
            throw new IllegalArgumentException("Must be given missing sequence numbers");
        }

        // Joins the numbers in the collection's iteration order, e.g. [3, 7, 9] becomes "3,7,9".
        MessageData args = new MessageData();
        int count = 0;
        StringBuffer sb = new StringBuffer();
        for (Long missing : missingMessages)
        {
            // The separator is added only before the second and later entries, so there is no
            // leading or trailing comma.
            if (count > 0)
            {
                sb.append(SEQ_NUM_SEPARATOR);
            }
            sb.append(missing);
            count++;
        }
        args.putString(MISSING_SEQ_NUMS, sb.toString());

        getProxy().invoke(args);
    }

    @Override
    public String getType()
    {
        return InternalMessageCreateableType.MISSING_MSG_INTERNAL.toString();
    }
}
