/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dirtt.icelib.events.Render2DEventListener;
import net.dirtt.icelib.main.Solution;

/** The plan view of a panel's drawing: its listeners hear of its events and of a cancelled action. */
public class Render2D {

	private final List<Render2DEventListener> listeners = new CopyOnWriteArrayList<>();
	private final IceBoxMainPanel panel;

	public Render2D(IceBoxMainPanel panel) {
		this.panel = panel;
	}

	/** The drawing this view shows. */
	public Solution getSolution() {
		return panel.getSolution();
	}

	/** The user cancelled the current action (Escape in the plan). */
	public void cancelAction() {
		for (Render2DEventListener listener : listeners) {
			listener.actionCanceled();
		}
	}

	public void addEventListener(Render2DEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(Render2DEventListener listener) {
		listeners.remove(listener);
	}
}
