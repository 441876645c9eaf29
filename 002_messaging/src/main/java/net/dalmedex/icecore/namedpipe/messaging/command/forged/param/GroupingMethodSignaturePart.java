/*
 * Fixes the part's type to a grouping type; all reading and writing comes from the base.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

/**
 * A List, Set or array part.
 */
public class GroupingMethodSignaturePart extends AbstractMethodSignaturePart<GroupingMethodSignaturePartType> {

	public GroupingMethodSignaturePart(String name, GroupingMethodSignaturePartType type) {
		super(name, type);
	}

}
