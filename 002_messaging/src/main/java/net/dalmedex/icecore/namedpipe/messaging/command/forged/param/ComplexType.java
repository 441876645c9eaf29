/*
 * Describes an object type as a set of fields, each stored in the message under the key prefix
 * joined to the field part's name. Writing lets each field put its value from the argument.
 * Reading creates an instance through the no-argument constructor, private or not, and then lets
 * each field fill itself from the data. Presence is true only when every field's data is present,
 * and equality and hashing use the class and the field array contents.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.ForgedType;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class ComplexType implements MethodSignaturePartType, ForgedType {

	/**
	 * The described class, returned as both the part type class and the forged class.
	 */
	private final Class<?> clazz;
	private final ComplexTypeField[] fields;

	public ComplexType(Class<?> clazz, ComplexTypeField[] fields) {
		this.clazz = clazz;
		this.fields = fields;
	}

	@Override
	public void addToData(String name, Object arg, MessageData data) {
		for (ComplexTypeField field : this.fields) {
			try {
				// Reflection access failures become IllegalStateException naming the field and
				// type, since this method declares no checked exceptions.
				field.addToData(this.getPropertyDataName(name, field.getMethodSignaturePart()), arg, data);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Error adding field " + field.getField().getName() + " to message data on complex type "
						+ this.clazz, e);
			}
		}
	}

	@Override
	public Object retrieveFromData(String name, MessageData data) {
		try {
			// Needs a no-argument constructor; without one the NoSuchMethodException is rethrown
			// as IllegalStateException.
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			// Lets a private constructor be used too.
			constructor.setAccessible(true);
			Object returned = constructor.newInstance();

			for (ComplexTypeField field : this.fields) {
				try {
					field.retrieveFromData(returned, this.getPropertyDataName(name, field.getMethodSignaturePart()), data);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Error retrieving field " + field.getField().getName() + " from message data on complex type "
							+ this.clazz, e);
				}
			}
			return returned;
		} catch (InstantiationException e) {
			throw new IllegalStateException("Error parsing returned type", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Error parsing returned type", e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("Error parsing returned type", e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("Error parsing returned type", e);
		}
	}

	private String getPropertyDataName(String prefix, MethodSignaturePart property) {
		// Joins the two with no separator, e.g. prefix "arg0" and part name "x" give "arg0x".
		return prefix + property.getName();
	}

	@Override
	public Class<?> getMethodSignaturePartTypeClass() {
		return this.clazz;
	}

	@Override
	public Class<?> getForgedClass() {
		return this.clazz;
	}

	public ComplexTypeField[] getFields() {
		return this.fields;
	}

	@Override
	public boolean isDataPresent(String name, MessageData data) {
		// Stops at the first missing field; with no fields the result stays true.
		boolean present = true;
		for (ComplexTypeField field : this.fields) {
			if (!field.isDataPresent(this.getPropertyDataName(name, field.getMethodSignaturePart()), data)) {
				present = false;
				break;
			}
		}
		return present;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.clazz == null) ? 0 : this.clazz.hashCode());
		// Hashes the array by content to match the Arrays.equals check in equals.
		result = prime * result + Arrays.hashCode(this.fields);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		ComplexType other = (ComplexType) obj;
		if (this.clazz == null) {
			if (other.clazz != null) {
				return false;
			}
		} else if (!this.clazz.equals(other.clazz)) {
			return false;
		}
		// Compares the field arrays element by element in order, so the same fields in another
		// order are not equal.
		if (!Arrays.equals(this.fields, other.fields)) {
			return false;
		}
		return true;
	}

}
