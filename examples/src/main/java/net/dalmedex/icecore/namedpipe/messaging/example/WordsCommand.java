/*
 * Server side of the Words command: shout counts the words and returns them upper-cased and joined
 * by spaces.
 */
package net.dalmedex.icecore.namedpipe.messaging.example;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;

/**
 * The example's forged command, as the server runs it.
 */
@ForgedCommandInvokeable(name = "Words")
public class WordsCommand {

	/**
	 * ["hi", "there"] gives "2 words: HI THERE", and an empty array gives "0 words: ".
	 */
	@ForgedCommandMethod
	public String shout(String[] words) {
		return words.length + " words: " + String.join(" ", words).toUpperCase();
	}
}
