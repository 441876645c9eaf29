/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.events;

import net.dirtt.icelib.main.Solution;

public class DataModelChangedEvent {

	private final Solution root;

	public DataModelChangedEvent(Solution root) {
		this.root = root;
	}

	public Solution getRoot() {
		return root;
	}
}
