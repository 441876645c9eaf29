/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.utilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImagePool {

	private static final ImagePool POOL = new ImagePool();
	private final Map<File, ImageIcon> icons = new HashMap<>();

	public static ImagePool getImagePool() {
		return POOL;
	}

	public synchronized ImageIcon getIcon(File file, boolean cache) throws IOException {
		ImageIcon icon = icons.get(file);
		if (icon == null) {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				throw new IOException("Not an image: " + file);
			}
			icon = new ImageIcon(image);
			if (cache) {
				icons.put(file, icon);
			}
		}
		return icon;
	}
}
