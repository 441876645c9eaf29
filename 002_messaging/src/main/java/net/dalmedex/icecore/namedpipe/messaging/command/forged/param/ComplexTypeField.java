package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.lang.reflect.Field;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * One annotated field of a complex type and the part that carries its value. A null field value
 * writes nothing, and a field whose data is absent keeps the value its owner was built with.
 */
public class ComplexTypeField {

	private final Field field;
	private final MethodSignaturePart methodSignaturePart;

	public ComplexTypeField(Field field, MethodSignaturePart methodSignaturePart) {
		this.field = field;
		this.methodSignaturePart = methodSignaturePart;
		field.setAccessible(true);
	}

	public Field getField() {
		return field;
	}

	public MethodSignaturePart getMethodSignaturePart() {
		return methodSignaturePart;
	}

	public boolean isDataPresent(String key, MessageData data) {
		return methodSignaturePart.getMethodSignaturePartType().isDataPresent(key, data);
	}

	public void addToData(String key, Object owner, MessageData data) throws IllegalAccessException {
		Object value = field.get(owner);
		if (value != null) {
			methodSignaturePart.getMethodSignaturePartType().addToData(key, value, data);
		}
	}

	public void retrieveFromData(Object owner, String key, MessageData data) throws IllegalAccessException {
		if (isDataPresent(key, data)) {
			field.set(owner, methodSignaturePart.getMethodSignaturePartType().retrieveFromData(key, data));
		}
	}

	@Override
	public int hashCode() {
		return field.hashCode() * 31 + methodSignaturePart.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ComplexTypeField)) {
			return false;
		}
		ComplexTypeField other = (ComplexTypeField) obj;
		return field.equals(other.field) && methodSignaturePart.equals(other.methodSignaturePart);
	}

}
