/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.utilities;

public class ProductPaletteUtilities {

	private static final PaletteTree PALETTE_TREE = new PaletteTree();

	public static PaletteTree getPaletteTree() {
		return PALETTE_TREE;
	}
}
