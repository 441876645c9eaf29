/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.brokers.stamps;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.Icon;

import net.dalmedex.icebox.palette.ui.ProductPaletteImageToolButton;
import net.dalmedex.icebox.palette.ui.StampImageToolButton;
import net.dirtt.icebox.Render2D;

/** An entry of the product palette: its text, icon and place in the palette tree. */
public abstract class StampImple {

	private final String paletteText;
	private final String description;
	private final Queue<String> path;
	private final Icon icon;

	protected StampImple(String paletteText, String description, Queue<String> path, Icon icon) {
		this.paletteText = paletteText;
		this.description = description;
		this.path = path;
		this.icon = icon;
	}

	public String getPaletteText() {
		return paletteText;
	}

	public String getDescription() {
		return description;
	}

	public Icon getPanelViewIcon() {
		return icon;
	}

	public Color getPanelViewColor() {
		return null;
	}

	public boolean isISF() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}

	/** The folders from the palette's root down, then this stamp's own text. */
	public Queue<String> getFullPath() {
		LinkedList<String> full = new LinkedList<>(path);
		full.add(paletteText);
		return full;
	}

	/** The palette's button for this stamp. */
	public ProductPaletteImageToolButton createToolButton(LinkedList<String> path) {
		return new StampImageToolButton(paletteText, paletteText, description, icon, getPanelViewColor(), false, isISF(),
				isEditable(), false, path);
	}

	/** Stamps what this stamp holds into the plan view's drawing. */
	public abstract void stampInto(Render2D render2D);
}
