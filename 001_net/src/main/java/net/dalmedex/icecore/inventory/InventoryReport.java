/*
 * Keeps an inventory report that sets the items used by a dependent report against the items held
 * in stock inventories, with one InventoryLine per distinct signature. On each data model change,
 * compile rebuilds the lines from scratch in a fixed order: used items first, then stock items,
 * then user adjustment quantities copied over from the previous lines by signature. It then
 * refreshes line listeners and palette stock. Stock inventories and saved lines are read from and
 * written to XML, and stock can be added, found or removed by reference tag. When the configured
 * dependent report is absent or suspended, the line and used accessors throw instead of returning
 * results.
 */
package net.dalmedex.icecore.inventory;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.dirtt.icebox.IceExceptionHandler;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.ReportDataModelListener;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportType;
import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;
import net.dalmedex.icecore.inventory.saveyourass.ICEcycleSaveYourAss;

public final class InventoryReport implements ReportDataModelListener {
	private String name;
	/**
	 * Stock inventories in the order they were added or loaded; compiling, palette updates and
	 * entity counts all walk them in this order.
	 */
	private Collection<Inventory> stock = new ArrayList<Inventory>();
	/**
	 * Reused across compiles: it is cleared and refilled from the dependent report each time.
	 */
	private Inventory used = new Inventory();
	/**
	 * getInventoryLine(InventoryItem) appends a line only when no line matches the signature, so a
	 * compile creates at most one line per signature.
	 */
	private ArrayList<InventoryLine> lineItems = new ArrayList<InventoryLine>();
	private ExistingInventoryCompiler existingCompiler = new ExistingInventoryCompiler();
	/**
	 * Set only when XML is loaded with a display available. It is used by the next compile and
	 * then cleared.
	 */
	private ICEcycleSaveYourAss saviour;
	/**
	 * Recomputed on every compile and checked by getInventoryLines and getUsed.
	 */
	private boolean missingRequiredReport;
	
	public InventoryReport() {
	}

	public InventoryReport(String name) {
		this.name = name;
	}

	private synchronized void compile(Solution root) {
		// The previous lines are kept so adjustments and the saviour hook can read them; the field
		// is replaced before anything is rebuilt.
		Collection<InventoryLine> oldLineItems = lineItems;
		lineItems = new ArrayList<InventoryLine>();
		used.clear();
		Report dependentReport = getDependentReport(root);
		// A suspended report counts as missing. The lines then stay empty, but events and palette
		// notification still run, so every earlier listener has its stock tags cleared.
		missingRequiredReport = dependentReport == null || dependentReport.isSuspended();
		if (!missingRequiredReport) {
			dependentReport.populateInventory(used, true);
			// Used items go first, so a line shared by used and stock items takes its description
			// and SKU from the used item; stock then adds to that same line.
			compileUsedItems();
			compileStockItems();
			// This must run after both passes, because only lines that exist now can receive an
			// old adjustment.
			compileAdjustmentQuantities(oldLineItems);
			if (saviour != null) {
				saviour.saveMe(this, oldLineItems, lineItems);
			}
			// Runs on the final lines, after adjustments are in place.
			existingCompiler.compileExisting(lineItems);
			dependentReport.postReconfigBucketing();
		}
		fireInventoryLineEvents();
		notifyPaletteInventory(); // *do last
		// The saviour hook therefore runs at most once, on the first compile after loading.
		saviour = null;
	}
	/**
	 * Listeners registered by lines in the last compile; replaced on every event pass and used by
	 * remove to clear tags.
	 */
	private Collection<InventoryLineListener> listeners = new HashSet<InventoryLineListener>();
    /**
     * Gathers the entities used by any line, lets each line register its listeners into a fresh
     * set, then clears tags on earlier listeners not registered again. Example: A and B were
     * registered before and only B is now, so A.setStockTags(null) is called.
     */
    private void fireInventoryLineEvents() {
    	Collection<InventoryLineListener> oldListeners = listeners;
    	listeners = new HashSet<InventoryLineListener>();
    	Set<EntityObject> lineItemEntities = new HashSet<EntityObject>();
    	for (InventoryLine line : lineItems) {
    		if (line.getUsedEntities() != null) {
    			lineItemEntities.addAll(line.getUsedEntities());
    		}
    	}
		for (InventoryLine line : lineItems) {
			line.fireInventoryLineEvents(listeners,lineItemEntities);
		}
		oldListeners.removeAll(listeners);
		for (InventoryLineListener listener : oldListeners) {
			listener.setStockTags(null);
		}
	}

	/**
	 * Looks up the configuration by this report's name; with no configuration, or no report of
	 * that type in the solution, null comes back and compile treats the report as missing.
	 */
	private Report getDependentReport(Solution root) {
		InventoryReportConfiguration configuration = InventoryReportConfigurations.getConfiguration(name);
		if (configuration != null) {
			ReportType reportType = configuration.getDependentReportType();
	    	return root.getReport(reportType.getId());
		}
		return null;
	}

	/**
	 * Each old adjustment moves to the new line with an equal signature; old lines with no match
	 * lose their adjustment.
	 */
	private void compileAdjustmentQuantities(Collection<InventoryLine> oldLineItems) {
		for (InventoryLine oldLine : oldLineItems) {
			InventoryLine newLine = getInventoryLine(oldLine.getSignature());
			if (newLine != null) {
				newLine.setAdjustmentQuantity(oldLine.getAdjustmentQuantity());
			}
		}
	}

	/**
	 * Adds every stock item to its line and creates lines for stock-only signatures. Items whose
	 * "Option" names an option with ICEcycle_Reusable false are skipped; a missing attribute
	 * defaults to true, so it counts as reusable.
	 */
	private void compileStockItems() {
		for (Inventory i : stock) {
			for (InventoryItem item : i.getItems()) {

				CompareNode signature = item.getSignature();
				if (signature != null) {
					// reusable check
					// For non-reusable items, return that availability is zero.
					Object option = signature.getValues().get("Option");

					if (option instanceof String) {
						String optionName = (String) option;
						if (!Solution.optionObjectByName(optionName).getAttributeValueAsBoolean("ICEcycle_Reusable",
								true)) {
							continue;
						}
					}
				}

				InventoryLine line = getInventoryLine(item);
				line.increaseStock(item.getQuantity());
				// Records which stock inventory, by reference tag, supplied this item tag.
				line.addReferenceTag(i.getReferenceTag(), item.getTag());
				line.addStockEntities(item.getEntities());
			}
		}
	}

	/**
	 * Unlike the private lookup, this never creates a line; entities of an item with no matching
	 * line are dropped.
	 */
	public void addStockEntities(InventoryItem item) {
		InventoryLine line = getInventoryLine(item.getSignature());
		if (line != null) {
			line.addStockEntities(item.getEntities());
		}
	}

	/**
	 * Each used item joins or creates its line and adds its tag, quantity and entities.
	 */
	private void compileUsedItems() {
		for (InventoryItem item : used.getItems()) {
			InventoryLine line = getInventoryLine(item);
			line.addTag(item.getTag());
			line.increaseUsed(item.getQuantity());
			line.addUsedEntities(item.getEntities());
		}
	}

	/**
	 * Builds a fresh inventory with one item per line and the line's available quantity. Tags
	 * become the string form of the line's tag collection, or an empty string when there is none.
	 */
	public Inventory compileRemainingStockItems() {
		Inventory newRemaining = new Inventory();
		for (InventoryLine line : lineItems) {
			String tags = "";
			if (line.getTags() != null) {
				tags = line.getTags().toString();
			}
			InventoryItem newItem = new InventoryItem(line.getSignature(), line.getDescription(), tags, line.getSKU());
			newItem.setQuantity(line.getAvailableQuantity());
			newRemaining.addInventoryItem(newItem);
		}
		return newRemaining;
	}

	/**
	 * One StyleNameGroup is shared by all stock inventories, so the styles gathered across them
	 * are finalized once with the new reference tag.
	 */
	public void compileRemainingStockTypicals(InventoryTypicalCollection typicals, String newReferenceTag) {
		StyleNameGroup styleNameGroup = new StyleNameGroup();
		for (Inventory s : stock) {
			s.compileRemainingStockTypicals(typicals, this, styleNameGroup);
		}
		styleNameGroup.finalizeNewStyles(newReferenceTag);
	}

	/**
	 * Linear scan that returns the first matching line, or null.
	 */
	private InventoryLine getInventoryLine(CompareNode signature) {
		for (InventoryLine line : lineItems) {
			if (line.matches(signature)) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Finds or appends the line for the item's signature. A new line takes its description, SKU,
	 * manufacturer description, size and user tag from this first item. The item is given the
	 * line's tags in both cases.
	 */
	private InventoryLine getInventoryLine(InventoryItem item) {
		InventoryLine line = getInventoryLine(item.getSignature());
		if (line == null) {
			line = new InventoryLine(item.getSignature(), item.getDescription(), item.getSKU(), item.getMfgDesc(),
					item.getHeight(), item.getWidth(), item.getUserTag());
			lineItems.add(line);
		}
		item.setAssignedTags(line.getTags());
		return line;
	}

	public Collection<InventoryLine> getInventoryLines() {
		if (missingRequiredReport) {
			throw new RuntimeException("Trying to get inventory lines from report missing required report");
		}
		return lineItems;
	}

	public Inventory getUsed() {
		if (missingRequiredReport) {
			throw new RuntimeException("Trying to get used inventory from report missing required report");
		}
		return used;
	}

	/**
	 * Adding stock also puts its typicals on the palette with this report; stock read from XML
	 * skips this step.
	 */
	public void addStock(Inventory inventory) {
		stock.add(inventory);
		inventory.addStockTypicalsToPallete(this);
	}

	public Collection<Inventory> getStock() {
		return stock;
	}

	private static final String NAME = "name";
	private static final String STOCK = "stock";
	private static final String LINE_ITEMS = "lineItems";
	private static final String INVENTORY = "inventory";
	private static final String LINE_ITEM = "lineItem";
	
	/**
	 * Each child of "stock" becomes one Inventory and each child of "lineItems" one line, appended
	 * to what the lists already hold.
	 */
	public void setFieldInfoFromXML(Node reportNode, PersistentFileManager.FileReader reader) {
		name = XmlFileUtilities.getStringValueFromXML(NAME, reportNode, null);
		Node stockNode = XmlFileUtilities.findChildNodeByName(STOCK, reportNode);
		if (stockNode != null) {
			NodeList list = stockNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node inventoryNode = list.item(i);
				Inventory inventory = new Inventory();
				inventory.setFieldInfoFromXML(inventoryNode, reader);
				stock.add(inventory);
			}
		}
		Node lineItemsNode = XmlFileUtilities.findChildNodeByName(LINE_ITEMS, reportNode);
		if (lineItemsNode != null) {
			NodeList list = lineItemsNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node lineItemNode = list.item(i);
				InventoryLine line = new InventoryLine();
				line.setFieldInfoFromXML(lineItemNode);
				lineItems.add(line);
			}
		}

		// The saviour hook exists only when a display is available and is used up by the next
		// compile.
		if (!GraphicsEnvironment.isHeadless())
			saviour = new ICEcycleSaveYourAss();
	}

	/**
	 * Writes the same element names, in the same order, that setFieldInfoFromXML reads, with each
	 * inventory and line in its own element.
	 */
	public void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter)
			throws IOException {
		writer.writeTextElement(NAME, name);
		writer.writeElement(STOCK);
		for (Inventory i : stock) {
			writer.writeElement(INVENTORY);
			i.writeXMLFields(writer, fileWriter);
			writer.closeElement(INVENTORY);
		}
		writer.closeElement(STOCK);
		writer.writeElement(LINE_ITEMS);
		for (InventoryLine line : lineItems) {
			writer.writeElement(LINE_ITEM);
			line.writeXMLFields(writer);
			writer.closeElement(LINE_ITEM);
		}
		writer.closeElement(LINE_ITEMS);
	}

	public String getName() {
		return name;
	}

	// stock reference tag could be null. need to check that of course
	public Inventory getStock(String referenceTag) {
		if (referenceTag != null) {
			for (Inventory i : stock) {
				if (referenceTag.equals(i.getReferenceTag())) {
					return i;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the stock list without any inventory whose tag equals referenceTag and takes those
	 * inventories' typicals off the palette; a null tag leaves stock unchanged.
	 */
	public void removeStock(String referenceTag, Solution root) {
		if (referenceTag != null) {
			Collection<Inventory> newStock = new ArrayList<Inventory>();
			for (Inventory i : stock) {
				if (!referenceTag.equals(i.getReferenceTag())) {
					newStock.add(i);
				} else {
					i.removeStockTypicalsFromPalette(root);
				}
			}
			stock = newStock;
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public int getCompilationPriority() {
		return 7;
	}

	@Override
	public void dataModelChanged(DataModelChangedEvent e) {
		// An exception from compiling goes to the crash handler instead of passing to whoever
		// fired the event.
		try {
			compile(e.getRoot());
		} catch (Exception ex) {
			IceExceptionHandler.handleCrash("Exception in InventoryReport.dataModelChanged", ex);
		}
	}

	private int listenerID;

	@Override
	public int getListenerId() {
		return listenerID;
	}

	@Override
	public int getStage() {
		return 3;
	}

	@Override
	public void setListenerId(int newListenerId) {
		listenerID = newListenerId;
	}

	public boolean isMissingRequiredReport() {
		return missingRequiredReport;
	}

	public int getNumberOfEntitiesToSave() {
		int count = 0;
		for (Inventory inventory : getStock()) {
			count += inventory.getNumberOfEntitiesToSave();
		}
		return count;
	}

	public void addStockTypicalsToPalette() {
		for (Inventory inventory : getStock()) {
			inventory.addStockTypicalsToPallete(this);
		}
	}

	private void notifyPaletteInventory() {
		for (Inventory inventory : getStock()) {
			inventory.notifyPaletteInventory();
		}		
	}

	public ExistingInventoryCompiler getExistingInventoryCompiler() {
		return existingCompiler;
	}

	/**
	 * Clears stock tags on the listeners from the last compile before the report is detached from
	 * the solution.
	 */
	public void remove(Solution root) {
		for (InventoryLineListener listener : listeners) {
			listener.setStockTags(null);
		}
		root.removeInventoryReport(this);
	}
}
