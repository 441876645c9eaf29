/*
 * Base for data messageables whose autoGcClean reports false.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public abstract class AbstractDataMessageable implements DataMessageable {
	@Override
	public boolean autoGcClean() {
		return false;
	}
	
}
