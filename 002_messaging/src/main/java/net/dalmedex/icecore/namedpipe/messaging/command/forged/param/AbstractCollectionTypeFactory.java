/*
 * Shared base for collection grouping factories; it adds nothing to the interface.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

public abstract class AbstractCollectionTypeFactory implements GroupingTypeFactory {

	public AbstractCollectionTypeFactory() {
		super();
	}

}
