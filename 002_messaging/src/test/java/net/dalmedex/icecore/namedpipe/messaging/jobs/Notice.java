/*
 * A broadcast forged command named "Notice", answered by NoticeImpl.post on the receiving side.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.annotation.ForgedBroadcastCommandInvoker;

@ForgedBroadcastCommandInvoker(name = "Notice")
public interface Notice {
	void post(String text);
}
