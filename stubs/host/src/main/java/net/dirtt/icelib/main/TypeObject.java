/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.util.HashMap;
import java.util.Map;

/** An entity type of the host's catalogue; types are compared by reference. */
public class TypeObject {

	private static final Map<String, TypeObject> TYPES = new HashMap<>();
	private final String name;

	private TypeObject(String name) {
		this.name = name;
	}

	public static synchronized TypeObject typeByName(String name) {
		return TYPES.computeIfAbsent(name, TypeObject::new);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
