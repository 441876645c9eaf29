/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.ui;

import javax.swing.Icon;
import javax.swing.JButton;

/** A button of the product palette. */
public class ProductPaletteImageToolButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ProductPaletteImageToolButton(String text, Icon icon) {
		super(text, icon);
	}
}
