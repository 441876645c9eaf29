/*
 * List grouping that collects the elements it reads into an ArrayList and reports List as its
 * class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListMethodSignaturePartType extends AbstractCollectionMethodSignaturePartType {

	@Override
	protected Collection<Object> createNewCollection() {
		return new ArrayList<Object>();
	}

	@Override
	public Class<?> getMethodSignaturePartTypeClass() {
		// Reports List itself rather than ArrayList, so the type matches parameters declared as
		// List.
		return List.class;
	}

}
