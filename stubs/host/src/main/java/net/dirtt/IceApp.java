/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt;

import javax.swing.JFrame;

import net.dirtt.icelib.main.Solution;

public class IceApp {

	public static String iceVersion = "1.0 (stand-in)";
	private static Solution currentSolution;
	private static JFrame appFrame;

	public static Solution getCurrentSolution() {
		return currentSolution;
	}

	public static void setCurrentSolution(Solution solution) {
		currentSolution = solution;
	}

	public static JFrame getAAppFrame() {
		return appFrame;
	}

	public static void setAAppFrame(JFrame frame) {
		appFrame = frame;
	}

	public static String getIceVersion() {
		return iceVersion;
	}
}
