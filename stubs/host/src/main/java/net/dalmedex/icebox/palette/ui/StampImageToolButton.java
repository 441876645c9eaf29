/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Queue;

import javax.swing.Icon;

/** The palette button of a stamp. */
public class StampImageToolButton extends ProductPaletteImageToolButton {

	private static final long serialVersionUID = 1L;

	public StampImageToolButton(String text, String toolTipText, String description, Icon icon, Color highlight, boolean deleteable,
			boolean isStyle, boolean isEditable, boolean isCatalog, Queue<String> path) {
		super(text, icon);
		setToolTipText(toolTipText);
		if (highlight != null) {
			setBackground(highlight);
		}
	}

	public void setButtonSize() {
		setPreferredSize(new Dimension(160, 48));
	}
}
