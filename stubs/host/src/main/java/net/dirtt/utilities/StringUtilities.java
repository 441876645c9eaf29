/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import java.util.Collection;

public class StringUtilities {

	/** The strings joined with ", "; null or empty gives "". */
	public static String appendStrings(Collection<String> strings) {
		return strings == null ? "" : String.join(", ", strings);
	}
}
