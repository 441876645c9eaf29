/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.utilities;

import java.io.File;

import net.dirtt.icelib.main.OptionObject;

public class Resource {

	/** The stand-in's catalogue has no icon files. */
	public static File getSmallIconFile(OptionObject option) {
		return null;
	}
}
