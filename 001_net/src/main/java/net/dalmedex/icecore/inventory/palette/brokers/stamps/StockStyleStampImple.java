/*
 * Palette stamp for a stock style typical, built on the ISF stamp and keeping the inventory report
 * and reference tag. After the base postLoad, the typical initialises its inventory against the
 * loaded solution. The tool button is built only once the stamp is loaded. loadStyle puts the
 * typical's wall segment into a solution with a fixed segment length. The stamp is kept out of XML
 * saving and out of the chooser.
 */
package net.dalmedex.icecore.inventory.palette.brokers.stamps;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.ui.StyleInterface;
import net.dalmedex.icebox.palette.brokers.stamps.ISFStampImple;
import net.dalmedex.icebox.palette.instawallworker.InstawallMode;
import net.dalmedex.icebox.palette.ui.ProductPaletteImageToolButton;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.InventoryTypicalStyle;
import net.dalmedex.icecore.inventory.palette.ui.StockImageToolButton;
import net.dalmedex.industry.walls.AbstractWallSegment;

public class StockStyleStampImple extends ISFStampImple {

	private String referenceTag;
	/**
	 * Holds the inventory typical, not the style itself; loadStyle reads this field rather than
	 * its own style parameter.
	 */
	private InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment> style;
	private InventoryReport report;
	private StockImageToolButton button;

	public StockStyleStampImple(	InventoryReport report,
			String referenceTag,
			InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment> style,  
             File file, 
             String styleName, 
             String styleDesc, 
             double price, 
             Queue<String> path,
             InstawallMode instawallMode,
             StyleInterface styleInterface,
             boolean userStyle, 
             boolean isSessionStyle,
             boolean isShippedStyle
             ) {
		
		super (file, styleName, styleDesc, price, path, instawallMode, styleInterface, userStyle, isSessionStyle, isShippedStyle);
		this.referenceTag = referenceTag;
		this.style = style;
		this.report = report;
	}
	
    public boolean allowSaveToXML() {
        return false;
    }
	
	@Override
	protected void postLoad(Solution solution) {
		// Base loading runs first, so the solution is ready before the typical initialises its
		// inventory from it and the report.
		super.postLoad(solution);
		style.initializeInventory(solution, report);
	}

	public ProductPaletteImageToolButton createToolButton(LinkedList<String> que) {
		boolean isCatalog = false;
		boolean isDeleteable = false; 
		
		// make sure the stamp is loaded before building its button
		if (!this.isLoaded()) {
			this.load();
		}
		
		button = new StockImageToolButton(report, referenceTag, style, getPaletteText(),getPaletteText(), getDescription(), getPanelViewIcon(), getPanelViewColor(), isDeleteable, isISF(), isEditable(), isCatalog, que);
		return button;
	}

	public void notifyPaletteInventory() {
		if (button != null)
			button.notifyPaletteInventory();
	}
	
    public boolean shouldPopulateInChooser() { // should this stamp's associated style be included in the panel view
        return false;
    }

    public void loadStyle(Solution sol, StyleInterface style) { 
        // add the typical's wall segment to the solution with a fixed segment length
        AbstractWallSegment ws = this.style.getWallSegment();
        // A typical without a wall segment adds nothing to the solution.
        if (ws!=null) {
            sol.addEntity(ws);
            // Attribute values are passed as strings: the first becomes "false" and the second is
            // the segment's current length as text, both applied after the segment has joined the
            // solution.
            ws.applyChangesForAttribute("DWL_UseWallsetLength", ""+false);
            ws.applyChangesForAttribute("DWL_FixedSegmentLength", ""+ws.getLength());
        }
    }
}
