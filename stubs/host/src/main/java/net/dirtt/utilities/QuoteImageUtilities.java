/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import java.awt.image.BufferedImage;

import net.dalmedex.icecore.basemodule.baseclasses.BasicSegment;
import net.dirtt.icelib.main.SolutionSetting;

public class QuoteImageUtilities {

	/** The stand-in draws no walls: a blank icon of the size asked for. */
	public static BufferedImage reSaveStyleIcon(BasicSegment segment, int width, int height, SolutionSetting setting) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}
}
