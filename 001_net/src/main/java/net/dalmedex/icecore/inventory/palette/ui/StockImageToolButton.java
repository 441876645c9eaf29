/*
 * Palette button whose text and tooltip the inventory typical works out lazily from the report and
 * reference tag. A notify marks the text stale and repaints, and the next getter recalculates it.
 */
package net.dalmedex.icecore.inventory.palette.ui;

import java.awt.Color;
import java.util.Queue;

import javax.swing.Icon;

import net.dalmedex.icebox.palette.ui.StampImageToolButton;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.InventoryTypical;

public class StockImageToolButton extends StampImageToolButton {

	private InventoryTypical typical;
	private InventoryReport report;
	private String referenceTag;
	/**
	 * While the superclass constructor runs, this is still false and typical is null, so any
	 * getText call made from there skips the calculation; the initializer sets it true only
	 * afterwards.
	 */
	private boolean needsButtonTextCalculate = true;
	
	public StockImageToolButton(InventoryReport report, String referenceTag, InventoryTypical typical, String text, String toolTipText, String description,
			Icon Icon, Color highlight, boolean deleteable, boolean isStyle, boolean isEditable, boolean isCatalog, Queue<String> path) {
		
		super(text, toolTipText, description, Icon, highlight, deleteable, isStyle, isEditable, isCatalog, path);
		this.referenceTag = referenceTag;
		this.typical = typical;
		this.report = report;
		// the text has to be calculated before the button is sized
		calculateButtonText();
		setButtonSize();
	}

	public void notifyPaletteInventory() {
		needsButtonTextCalculate = true;
		repaint();
	}
	
	@Override
	public String getText() {
		calculateButtonText();
		return super.getText();
	}

	@Override
	public String getToolTipText() {
		calculateButtonText();
		return super.getToolTipText();
	}

	private void calculateButtonText() {
		if (needsButtonTextCalculate) {
			// Cleared before the typical runs, so a getText call the typical makes meanwhile does
			// not start the calculation again.
			needsButtonTextCalculate = false;
			typical.calculateButtonText(this, report, referenceTag);
		}
	}	
}
