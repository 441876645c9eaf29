/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main.attributes;

public class Attribute {

	private final String key;
	private final String value;
	private final boolean indicator;

	public Attribute(String key, String value, boolean indicator) {
		this.key = key;
		this.value = value;
		this.indicator = indicator;
	}

	public boolean isIndicator() {
		return indicator;
	}

	public String getKey() {
		return key;
	}

	public String getValueAsString() {
		return value;
	}
}
