/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import java.util.Locale;

public class MeasurementUtility {

	/** A length in inches, as the host shows it. */
	public static String parseUnitToString(float inches) {
		return String.format(Locale.ROOT, "%.2f\"", inches);
	}
}
