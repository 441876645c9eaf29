/*
 * Answers the "Motto" forged command with a fixed string. Its get method matches the get that
 * Motto inherits from Supplier<String>.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;

@ForgedCommandInvokeable(name = "Motto")
public class MottoImpl {

	@ForgedCommandMethod
	public String get() {
		return "Keep it simple";
	}
}
