/*
 * Enumerates the supported primitive-like value kinds, String included, and each constant hands
 * every operation to its own PrimitiveTypeMarshaller. The single-value methods implement
 * MethodSignaturePartType. The array variants addArrayToData, retrieveArrayFromData and
 * isArrayDataPresent serve PrimitiveArrayMethodSignaturePartType, which reaches them through a
 * cast. Class matching and the reported class also come from the marshaller.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public enum PrimitiveMethodSignaturePartType implements MethodSignaturePartType {

	SHORT(new ShortTypeMarshaller()),
	INTEGER(new IntegerTypeMarshaller()),
	LONG(new LongTypeMarshaller()),
	FLOAT(new FloatTypeMarshaller()),
	DOUBLE(new DoubleTypeMarshaller()),
	BOOLEAN(new BooleanTypeMarshaller()),
	STRING(new StringTypeMarshaller()),
	CHAR(new CharTypeMarshaller()),
	BYTE(new ByteTypeMarshaller());

	/**
	 * One instance per constant, created with the enum and shared by every caller of that
	 * constant.
	 */
	private final PrimitiveTypeMarshaller methodSignaturePartTypeMarshaller;

	private PrimitiveMethodSignaturePartType(PrimitiveTypeMarshaller methodSignaturePartTypeMarshaller) {
		this.methodSignaturePartTypeMarshaller = methodSignaturePartTypeMarshaller;
	}

	@Override
	public void addToData(String name, Object methodSignaturePartValue, MessageData data) {
		methodSignaturePartTypeMarshaller.marshal(name, methodSignaturePartValue, data);
	}

	public void addArrayToData(String name, Object methodSignaturePartValues, MessageData data) {
		methodSignaturePartTypeMarshaller.marshalArray(name, methodSignaturePartValues, data);
	}

	@Override
	public Object retrieveFromData(String name, MessageData data) {
		return methodSignaturePartTypeMarshaller.unmarshal(name, data);
	}

	public Object retrieveArrayFromData(String name, MessageData data) {
		return methodSignaturePartTypeMarshaller.unmarshalArray(name, data);
	}

	/**
	 * The marshaller decides which classes match; for STRING only String.class does, as
	 * StringTypeMarshaller shows.
	 */
	public boolean isValidMethodSignaturePartTypeClass(Class<?> methodSignaturePartTypeClass) {
		return methodSignaturePartTypeMarshaller.canMarshal(methodSignaturePartTypeClass);
	}

	/**
	 * Reports a single class, for example String.class for STRING.
	 */
	public Class<?> getMethodSignaturePartTypeClass() {
		return methodSignaturePartTypeMarshaller.getPrimitiveClass();
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		return methodSignaturePartTypeMarshaller.isDataPresent(name, data);
	}

	public boolean isArrayDataPresent(String name, MessageData data) {
		return methodSignaturePartTypeMarshaller.isArrayDataPresent(name, data);
	}

}
