/*
 * Contract for registry entries: each entry exposes the class it describes.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

public interface ForgedType {
	
	public Class<?> getForgedClass();
}
