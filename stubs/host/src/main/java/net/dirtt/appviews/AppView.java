/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.appviews;

import javax.swing.JFrame;

import net.dirtt.icelib.main.Solution;

/** What the host hands its actions: the drawing and the main window. */
public class AppView {

	private final JFrame mainFrame;
	private final Solution solution;

	public AppView(JFrame mainFrame, Solution solution) {
		this.mainFrame = mainFrame;
		this.solution = solution;
	}

	public Solution getSolution() {
		return solution;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}
}
