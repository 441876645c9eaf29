/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox;

import javax.swing.JPanel;

import net.dirtt.icelib.main.Solution;

/** The main drawing panel: the drawing it shows and its plan view. */
public class IceBoxMainPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Solution solution;
	private final Render2D render2D = new Render2D(this);

	public IceBoxMainPanel(Solution solution) {
		this.solution = solution;
	}

	public Solution getSolution() {
		return solution;
	}

	public void setSolution(Solution solution) {
		this.solution = solution;
	}

	public Render2D getRender2D() {
		return render2D;
	}
}
