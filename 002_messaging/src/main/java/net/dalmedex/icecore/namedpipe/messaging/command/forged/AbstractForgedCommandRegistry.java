/*
 * Pins the invalid-entry exception type of forged command registries to Exception.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

public abstract class AbstractForgedCommandRegistry<T extends ForgedCommand> extends AbstractForgedRegistry<T, Exception> {

}
