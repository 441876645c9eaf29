/*
 * Receives "Notice" posts and appends each text to one static list. That list is shared by every
 * instance on every side in this JVM, so a test can see posts made across peers, and tests see
 * each other's entries unless they clear it.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;

@ForgedCommandInvokeable(name = "Notice")
public class NoticeImpl {

	/** Every notice posted to any side, in arrival order. */
	public static final List<String> POSTED = new CopyOnWriteArrayList<>();

	@ForgedCommandMethod
	public void post(String text) {
		POSTED.add(text);
	}
}
