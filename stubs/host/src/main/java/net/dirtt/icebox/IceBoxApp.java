/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox;

public class IceBoxApp {

	public static boolean displayDebugMenu;
	public static boolean ALLOW_RECONFIG;
	private static IceBoxMainPanel mainPanel;

	public static IceBoxMainPanel getMainPanel() {
		return mainPanel;
	}

	public static void setMainPanel(IceBoxMainPanel panel) {
		mainPanel = panel;
	}

	public static String getProductPaletteRoot() {
		return "Palette";
	}
}
