/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.ui;

import net.dirtt.icelib.main.Solution;

/** A wall style of the host's catalogue. */
public interface StyleInterface {
	boolean isEditable();

	boolean isMasterStyleFromDB();

	void setFolderCategory(String folderCategory);

	Object getStyleFrameStructure();

	String getStyleName();

	String getStyleDesc();

	boolean isUserStyle();

	boolean isUsingInSolution(Solution solution);
}
