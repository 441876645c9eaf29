/*
 * Base class for a stock typical: a group of items whose own inventory is filled from the
 * configuration's dependent report, then set against a stock report to show how many more copies
 * stock could supply. initialize must set the stock and configuration before initializeInventory
 * is called. Palette button text comes from calculateQuantity: the smallest number of whole copies
 * any item allows, plus the share of item quantity whose availability could be found, rounded to
 * tens, which picks the colour. Subclasses supply XML, palette handling, label text and copying.
 */
package net.dalmedex.icecore.inventory;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryTypicalImplementationAdapter;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.Pair;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icecore.inventory.palette.ui.StockImageToolButton;
import net.dalmedex.icecore.plugin.PluginManager;

public abstract class InventoryTypical {
	public static final int IMAGE_WIDTH = 80;
	public static final int IMAGE_HEIGHT = 80;
	/**
	 * This and stock are set only by initialize, and initializeInventory needs both.
	 */
	private InventoryReportConfiguration configuration;
	private Inventory stock;

	/**
	 * Null until initializeInventory runs; calculateQuantity then finds no items and returns an
	 * unknown count.
	 */
	private Inventory inventory;

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Fills the typical's inventory without typicals, then registers each item's entities with the
	 * owning stock and, when there is one yet, the report so stock lines can be matched by entity.
	 * A typical loaded from a stock file has no report until its stock is added to one.
	 */
	public void initializeInventory(Solution root, InventoryReport stockReport) {
		inventory = new Inventory();
		configuration.populateInventory(inventory, root, inventory.getReferenceTag(), false);
		for (InventoryItem typicalItem : inventory.getItems()) {
			stock.addEntities(typicalItem);
			if (stockReport != null)
				stockReport.addStockEntities(typicalItem);
		}
	}
	
	public abstract void setFieldInfoFromXML(Node inventoryTypicalNode, PersistentFileManager.FileReader reader, Inventory stock);
	public abstract void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException;

	public void initialize(Inventory stock, InventoryReportConfiguration configuration) {
		this.stock = stock;
		this.configuration = configuration;
	}

	public abstract int getNumberOfEntitiesToSave();

	public abstract void addStockTypicalsToPallete(LinkedList<String> referenceTags, InventoryReport stockReport, String configurationLabel);
	public abstract void removeStockTypicalsFromPalette(Solution root);
	public abstract void notifyPaletteInventory();

	public boolean isStyle() {
		return false;
	}

	private String calculateText(InventoryReport stockReport, String configurationLabel) {
		StringBuffer sb = new StringBuffer();
		// With no dependent report the quantity cannot be computed: the count shows as unknown
		// and the share is zeroed, so the colour is always red.
		Pair<Integer, Integer> pair = stockReport.isMissingRequiredReport() ? new Pair<Integer, Integer>(null, 0)
				: calculateQuantity(stockReport);
		Integer calculatedQuantity = pair.first;
		sb.append("<html>");
		addText(sb, configurationLabel);
		sb.append("<br>");
		sb.append("<font color=\"" + getColor(pair) + "\">");
		sb.append("Remaining"
				+ (calculatedQuantity == null ? ": unknown" : " &#8776; " + calculatedQuantity));
		sb.append("</font>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Red for a zero or unknown count. Otherwise green from a share of 70, orange from 30, red
	 * below. Example: count 4 with share 80 gives green; count 4 with share 20 gives red.
	 */
	private String getColor(Pair<Integer, Integer> pair) {
		String fontColor;
		if ((pair.first == null) || (pair.first == 0))
			fontColor = "#FF0000";
		else if (pair.second >= 70)
			fontColor = "#008000";
		else if (pair.second >= 30)
			fontColor = "#FFA500";
		else
			fontColor = "#FF0000";
		return fontColor;
	}

	protected abstract void addText(StringBuffer sb, String configurationLabel);

	public synchronized void calculateButtonText(StockImageToolButton button, InventoryReport stockReport, String configurationLabel) {
		String text = calculateText(stockReport, configurationLabel);
		button.setText(text);
		button.setToolTipText(text);
	}
	
	/**
	 * Skips items with zero or negative quantity and items flagged to be ignored. For each other
	 * item, available stock divided by its quantity, with integer division, gives whole copies,
	 * and the smallest wins. Example: A needs 2 with 9 available, giving 4; B needs 3 with 6
	 * available, giving 2; result 2. An item with no matching stock line adds its quantity to the
	 * ignored total.
	 */
	private Pair<Integer, Integer> calculateQuantity(InventoryReport stockReport) {
		Integer calculatedQuantity = null;
        Integer ignoredRemainingCalculationItemsQuantity = 0;
        Integer totalItemQuantity = 0;
		Pair<Integer, Integer> pair = new Pair<Integer, Integer>();
		if (inventory != null) {
			for (InventoryItem item : inventory.getItems()) {
				if (item.getQuantity() > 0 && !isIgnoreRemainingCalc(item)) {
					totalItemQuantity += item.getQuantity();
					Integer availableQuantity = getAvailableQuantity(stockReport, item);
					if (availableQuantity != null) {
						int q = availableQuantity / item.getQuantity();
						if (calculatedQuantity == null || q < calculatedQuantity) {
							calculatedQuantity = q;
						}
					} else {
						ignoredRemainingCalculationItemsQuantity += item.getQuantity();
					}
				}
			}
		}
		pair.first = calculatedQuantity;
		// Share of counted quantity whose availability was found. Example: total 10 and ignored 3
		// give 0.7, so second is round(7)*10 = 70. A total of 0 gives NaN here, but then the count
		// is null and second is set to 0.
		float ratio = 1 - ((float) ignoredRemainingCalculationItemsQuantity / (float) totalItemQuantity);
		if (calculatedQuantity == null) {
			pair.second = 0;
		} else {
			pair.second = Math.round(ratio * 10) * 10;
		}
		return pair;
	}
	
	/**
	 * An item with null or empty entities is never ignored.
	 */
	private static boolean isIgnoreRemainingCalc(InventoryItem item) {
        Collection<EntityObject> itemEntities = item.getEntities();
		if (itemEntities != null) {
			// only the first entity decides
			for (EntityObject e : itemEntities) {
				return checkPluginsForIsIgnoreRemainingCalc(e) || !(e.shouldBeComparedForStock());
			}
		}
		return false;
	}
	
	/**
	 * Every adapter is asked, even after one has answered true, and the answers are ORed.
	 */
	private static boolean checkPluginsForIsIgnoreRemainingCalc(EntityObject e) {
	    boolean result = false;
        for (ICEcycleInventoryTypicalImplementationAdapter mfrPlugin: PluginManager.getICEcycleCustomizer().getInventoryTypicalImplementationAdapters()) {
            result |= mfrPlugin.isIgnoreRemainingCalc(e);
        }
        return result;
	}
	
	/**
	 * Sums available quantity over every line whose non-empty stock entities contain all of the
	 * item's non-empty entities. It returns null when no line matches, which differs from a
	 * matched total of 0. getInventoryLines throws when the dependent report is missing, so
	 * calculateText checks for that first.
	 */
	private static Integer getAvailableQuantity(InventoryReport stockReport, InventoryItem item) {
        Integer calculatedQuantity = null;
        for (InventoryLine line: stockReport.getInventoryLines()) {
            if (line.getStockEntities() != null && item.getEntities() != null 
                && line.getStockEntities().size() > 0 && item.getEntities().size() > 0
                && line.getStockEntities().containsAll(item.getEntities())) {
                if (calculatedQuantity == null) {
                    calculatedQuantity = 0;
                }
                calculatedQuantity += line.getAvailableQuantity();
            }
        }
        return calculatedQuantity;
    }

    /**
     * A copy is kept when the count is unknown or positive, so typicals with nothing remaining are
     * left out of the new group.
     */
    public void compileRemainingStockTypicals(InventoryTypicalGroup newGroup, InventoryReport stockReport, String oldReferenceTag, StyleNameGroup styleNameGroup) {
		Integer quantity = calculateQuantity(stockReport).first;
		if (quantity == null || quantity > 0) {
			newGroup.addInventoryTypical(createCopy(oldReferenceTag, styleNameGroup));
		}
	}

	protected abstract InventoryTypical createCopy(String oldReferenceTag, StyleNameGroup stylizer);

	public abstract boolean hasReferencedInventoryTypicals(Solution root);

	public void initialize(StyleNameGroup styleNameGroup) {
	}

	public void initializeTypicals(StyleNameGroup styleNameGroup) {
	}
}
