/*
 * Base for collection groupings that store each element under an indexed key built from the base
 * name and read the elements back in index order.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.util.Collection;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public abstract class AbstractCollectionMethodSignaturePartType extends AbstractGroupingMethodSignaturePartType {

	public AbstractCollectionMethodSignaturePartType() {
		super();
	}

	@Override
	public void addToData(String name, Object arg, MessageData data) {
		// The cast fails with ClassCastException on a non-collection; elements get indices 0, 1, 2
		// in iteration order.
		Collection<?> list = (Collection<?>) arg;
		int i = 0;
		for (Object o : list) {
			this.getType().addToData(this.getName(name, i), o, data);
			i++;
		}
	}

	@Override
	public Object retrieveFromData(String name, MessageData data) {
		Collection<Object> collection = this.createNewCollection();
		int i = 0;
		String key = this.getName(name, i);
		// Reading stops at the first index with no data, so a gap cuts the collection short and an
		// empty input gives an empty collection.
		while (this.getType().isDataPresent(key, data)) {
			Object o = this.getType().retrieveFromData(key, data);
			collection.add(o);
			i++;
			key = this.getName(name, i);
		}
		return collection;
	}

	protected abstract Collection<Object> createNewCollection();

}
