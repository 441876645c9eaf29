/*
 * Set grouping that supplies a new HashSet as its collection, so duplicate elements collapse and
 * order is not kept, and reports Set.class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SetMethodSignaturePartType extends AbstractCollectionMethodSignaturePartType {

	@Override
	protected Collection<Object> createNewCollection() {
		return new HashSet<Object>();
	}

	@Override
	public Class<?> getMethodSignaturePartTypeClass() {
		return Set.class;
	}

}
