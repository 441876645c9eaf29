/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox.ice2dViewer;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class IconConstants {
	public static final ImageIcon IMAGE_NOT_AVAILABLE_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
