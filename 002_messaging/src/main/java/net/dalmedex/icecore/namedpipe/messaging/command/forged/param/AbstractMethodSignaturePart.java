/*
 * Routes every read and write through the part's type under the part's own name, so subclasses
 * only choose the family of type. The base keeps the null-write rule from its description. Reading
 * delegates to the type without a presence check. Equality and hashing combine the name with the
 * type.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * A named part that hands its values to its type under its own name. A null value writes nothing.
 */
public abstract class AbstractMethodSignaturePart<T extends MethodSignaturePartType> implements MethodSignaturePart {

	private final String name;
	private final T type;

	protected AbstractMethodSignaturePart(String name, T type) {
		this.name = name;
		this.type = type;
	}

	@Override
	public void addToData(Object methodSignaturePartData, MessageData data) {
		if (methodSignaturePartData != null) {
			type.addToData(name, methodSignaturePartData, data);
		}
	}

	@Override
	public Object retrieveFromData(MessageData data) {
		return type.retrieveFromData(name, data);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public T getMethodSignaturePartType() {
		return type;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + type.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing exact classes keeps a primitive part and a grouping part apart even when their
		// name and type are equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AbstractMethodSignaturePart<?> other = (AbstractMethodSignaturePart<?>) obj;
		return name.equals(other.name) && type.equals(other.type);
	}

}
