package net.dalmedex.icecore.namedpipe.messaging.example;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

/**
 * The example's forged command, as the client calls it.
 */
@ForgedCommandInvoker(name = "Words", synchronous = true)
public interface Words {
	String shout(String[] words);
}
