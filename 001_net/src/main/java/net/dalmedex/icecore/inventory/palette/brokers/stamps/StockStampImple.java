/*
 * Palette stamp for a stock typical solution, wrapping the typical's solution and image. It
 * refuses user delete and reports itself as not ITE. It builds a StockImageToolButton and keeps it
 * so that inventory changes can be passed on to it.
 */
package net.dalmedex.icecore.inventory.palette.brokers.stamps;

import java.util.LinkedList;
import java.util.Queue;

import net.dalmedex.icebox.palette.brokers.stamps.SessionStampImple;
import net.dalmedex.icebox.palette.ui.ProductPaletteImageToolButton;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.InventoryTypicalSolution;
import net.dalmedex.icecore.inventory.palette.ui.StockImageToolButton;

public class StockStampImple extends SessionStampImple {

	private String referenceTag;
	private InventoryTypicalSolution typical;
	private InventoryReport report;
	private StockImageToolButton button;

	public StockStampImple(InventoryReport report, InventoryTypicalSolution typical, Queue<String> path, String referenceTag) {
		// The typical's solution supplies both the id and the description, and the price is fixed
		// at zero.
		super(typical.getTypicalSolution(), typical.getTypicalSolution().getId(), typical.getTypicalSolution().getDescription(), 0, path, typical.getImage());
		this.referenceTag = referenceTag;
		this.typical = typical;
		this.report = report;
	}

	public boolean allowsUserDelete() {
		return false;
	}

	public boolean isITE() {
		return false;
	}

	public ProductPaletteImageToolButton createToolButton(LinkedList<String> que) {
		boolean isCatalog = false;
		boolean isDeleteable = false; 
		button = new StockImageToolButton(report, referenceTag, typical, getPaletteText(),getPaletteText(), getDescription(), getPanelViewIcon(), getPanelViewColor(), isDeleteable, isISF(), isEditable(), isCatalog, que);
		return button;
	}

	/**
	 * Does nothing until createToolButton has run; after that, only the most recently created
	 * button is told to refresh its text.
	 */
	public void notifyPaletteInventory() {
		if (button != null)
			button.notifyPaletteInventory();
	}
}
