/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalmedex.icebox.palette.brokers.stamps.StampImple;

/** The product palette: its stamps by folder path, each shown as a button. */
public class PaletteTree {

	private final List<StampImple> stamps = new CopyOnWriteArrayList<>();

	public void addToTree(StampImple stamp) {
		stamps.add(stamp);
	}

	/** Removes the stamp at the path, which leaves out the palette's root. */
	public void removeFromTree(Queue<String> path, boolean removeEmptyFolders) {
		List<String> wanted = new ArrayList<>(path);
		for (StampImple stamp : stamps) {
			List<String> full = new ArrayList<>(stamp.getFullPath());
			if (full.subList(1, full.size()).equals(wanted)) {
				stamps.remove(stamp);
			}
		}
	}

	public List<StampImple> getStamps() {
		return stamps;
	}
}
