/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.util.HashSet;
import java.util.Set;

/** The drawing's numbered on/off settings. */
public class SolutionSetting {

	public static final int SHOW_NEW_MSGR_TAG = 23;
	public static final int SHOW_STOCK_TAGS = 24;
	public static final int HAVE_ICE_ASSIGN_STOCK = 25;

	private final Set<Integer> on = new HashSet<>();

	public boolean getSetting(int index) {
		return on.contains(index);
	}

	public void setSetting(int index, boolean value) {
		if (value) {
			on.add(index);
		} else {
			on.remove(index);
		}
	}

	public boolean isShownNewMSGRTag() {
		return getSetting(SHOW_NEW_MSGR_TAG);
	}

	public boolean isShowStockTags() {
		return getSetting(SHOW_STOCK_TAGS);
	}

	public boolean isHaveIceAssignStock() {
		return getSetting(HAVE_ICE_ASSIGN_STOCK);
	}
}
