/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dirtt.icelib.events.Render2DEventListener;

/** The plan view's event source: listeners hear of its mouse events and of a cancelled action. */
public class Render2D {

	private final List<Render2DEventListener> listeners = new CopyOnWriteArrayList<>();

	public void addEventListener(Render2DEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(Render2DEventListener listener) {
		listeners.remove(listener);
	}

	public List<Render2DEventListener> getEventListeners() {
		return listeners;
	}
}
