package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * A grouping of elements of one type, each stored under its own indexed key: the group "0" keeps
 * its elements under "0[0]", "0[1]" and so on.
 */
public abstract class AbstractGroupingMethodSignaturePartType implements GroupingMethodSignaturePartType {

	private MethodSignaturePartType type;

	@Override
	public void setType(MethodSignaturePartType type) {
		this.type = type;
	}

	protected MethodSignaturePartType getType() {
		return type;
	}

	protected String getName(String base, int index) {
		return base + "[" + index + "]";
	}

	/**
	 * A grouping counts as present when its first element is, so an empty grouping does not.
	 */
	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return type.isDataPresent(getName(name, 0), data);
	}

}
