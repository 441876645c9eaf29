package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.function.Supplier;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

/** A forged command whose one method, get, comes from a generic interface bound to String. */
@ForgedCommandInvoker(name = "Motto", synchronous = true)
public interface Motto extends Supplier<String> {
}
