/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.util.HashMap;
import java.util.Map;

/** A catalogue option (a product) that an entity is made as; options are found by name. */
public class OptionObject {

	private final String name;
	private final Map<String, String> attributes = new HashMap<>();

	public OptionObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public boolean getAttributeValueAsBoolean(String key, boolean defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public OptionObject getCatalogPart() {
		return this;
	}

	@Override
	public String toString() {
		return name;
	}
}
