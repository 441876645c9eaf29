/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.utilities;

public class Path {
	/** The folder of the host's 2D icons, relative to the working directory. */
	public static final String ICE_2D_ICONS = "Images/2D/";
}
