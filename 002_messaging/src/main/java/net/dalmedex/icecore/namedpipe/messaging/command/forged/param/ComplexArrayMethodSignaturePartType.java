/*
 * Array grouping that writes each element under an indexed key through the element type. Reading
 * collects elements until the first missing index, then copies them into an array of the element
 * class.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged.param;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

public class ComplexArrayMethodSignaturePartType extends AbstractArrayMethodSignaturePartType {

	@Override
	public void addToData(String name, Object arg, MessageData data) {
		// Reflective Array access lets any array be walked without knowing its element class.
		int length = Array.getLength(arg);
		for (int i = 0; i < length; i++) {
			Object o = Array.get(arg, i);
			this.getType().addToData(this.getName(name, i), o, data);
		}
	}

	@Override
	public Object retrieveFromData(String name, MessageData data) {
		List<Object> list = new ArrayList<Object>();
		int i = 0;
		String key = this.getName(name, i);
		while (this.getType().isDataPresent(key, data)) {
			Object o = this.getType().retrieveFromData(key, data);
			list.add(o);
			i++;
			key = this.getName(name, i);
		}
		return this.toArray(list);
	}

	protected Object toArray(List<Object> list) {
		// Sizes the array to the elements read and types it by the element class, e.g. three
		// elements give an array of length 3 of that class rather than an Object[].
		Object array = Array.newInstance(this.getType().getMethodSignaturePartTypeClass(), list.size());
		for (int i = 0; i < list.size(); i++) {
			Array.set(array, i, list.get(i));
		}
		return array;
	}

}
