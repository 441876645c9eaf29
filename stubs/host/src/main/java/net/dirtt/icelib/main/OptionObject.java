/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

/** A catalogue option (a product) that an entity is made as; options are found by name. */
public class OptionObject {

	private final String name;

	public OptionObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The stand-in's catalogue sets no option attributes, so each reads as its default. */
	public boolean getAttributeValueAsBoolean(String key, boolean defaultValue) {
		return defaultValue;
	}

	public OptionObject getCatalogPart() {
		return this;
	}

	@Override
	public String toString() {
		return name;
	}
}
