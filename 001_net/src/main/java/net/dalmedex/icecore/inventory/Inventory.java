/*
 * Holds a list of stock items plus a collection of typicals, with report name, reference tag and
 * version text, and round-trips them through XML. Loading reads the five text fields and appends
 * one item per child of the items element. It then hands the same node and this inventory to the
 * typicals and, when a report name is present, initializes them with that report's configuration.
 * Saving writes the same tags in the same order, items before typicals. Palette and
 * stock-compilation calls mostly forward to the typicals collection, adding the report name and
 * reference tag held here.
 */
package net.dalmedex.icecore.inventory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLLoadable;
import net.dirtt.xmlFiles.XMLSaveable;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;

public final class Inventory implements XMLSaveable, XMLLoadable {

	/**
	 * Kept in insertion order; loading and addInventoryItem both append to it without checking for
	 * duplicates.
	 */
	private Collection<InventoryItem> items;
	/**
	 * Created once in the constructor and never replaced, so a reference obtained from
	 * getInventoryTypicalCollection stays live.
	 */
	private InventoryTypicalCollection typicals;
	private String fileName;
	private String reportName;
	private String referenceTag;
	private String iceVersion;
	private String manufacturerVersion;

	private static final String FILE_NAME_TAG = "fileName";
	private static final String REPORT_NAME_TAG  = "reportName";
	private static final String REFERENCE_TAG = "referenceTag";
	private static final String ICE_VERSION_TAG = "iceVersion";
	private static final String MANUFACTURER_VERSION_TAG = "manufacturerVersion";
	private static final String INVENTORY_ITEMS_TAG = "inventory_items";
	private static final String INVENTORY_ITEM_TAG = "inventory_item";

	public Inventory()
	{
		items = new ArrayList<InventoryItem>();
		typicals = new InventoryTypicalCollection();
	}

	public void clear()
	{
		items.clear();

		// Do not clear the typicals here
	}

	public void addInventoryItem(InventoryItem item)
	{
		items.add(item);
	}

	public Collection<InventoryItem> getItems()
	{
		return items;
	}

	/**
	 * Items read here are appended to whatever the list already holds, so loading into an
	 * inventory that already has items keeps the old ones. Each scalar read passes the field's
	 * current value along with its tag.
	 */
	public void setFieldInfoFromXML(Node inventoryNode, PersistentFileManager.FileReader reader) {
		fileName = XmlFileUtilities.getStringValueFromXML(FILE_NAME_TAG, inventoryNode, fileName);
		reportName = XmlFileUtilities.getStringValueFromXML(REPORT_NAME_TAG, inventoryNode, reportName);
		referenceTag = XmlFileUtilities.getStringValueFromXML(REFERENCE_TAG, inventoryNode, referenceTag);
		iceVersion = XmlFileUtilities.getStringValueFromXML(ICE_VERSION_TAG, inventoryNode, iceVersion);
		manufacturerVersion = XmlFileUtilities.getStringValueFromXML(MANUFACTURER_VERSION_TAG, inventoryNode, manufacturerVersion);
		Node inventoryItemsNode = XmlFileUtilities.findChildNodeByName(INVENTORY_ITEMS_TAG, inventoryNode);
		if (inventoryItemsNode != null)
		{
			// Every child node becomes an item; the child's name is not checked.
			NodeList nodes = inventoryItemsNode.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
			Node inventoryItemNode = nodes.item(i);
			InventoryItem ii = new InventoryItem();
			ii.setFieldInfoFromXML(inventoryItemNode);
			items.add(ii);
			}
		}

		// Runs after the items are read and receives this inventory.
		typicals.setFieldInfoFromXML(inventoryNode, reader, this);

		// Without a report name no configuration is looked up, and the typicals are not
		// initialized.
		if (reportName != null){
			typicals.initialize(this, InventoryReportConfigurations.getConfiguration(reportName));
		}
	}

	/**
	 * Writes tags in the order setFieldInfoFromXML reads them; each item gets its own
	 * inventory_item element inside inventory_items.
	 */
	public void writeXMLFields(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {

		writer.writeTextElement(FILE_NAME_TAG, fileName);
		writer.writeTextElement(REPORT_NAME_TAG, reportName);
		writer.writeTextElement(REFERENCE_TAG, referenceTag);
		writer.writeTextElement(ICE_VERSION_TAG, iceVersion);
		writer.writeTextElement(MANUFACTURER_VERSION_TAG, manufacturerVersion);
		writer.writeElement(INVENTORY_ITEMS_TAG);
		for(InventoryItem item:items)
		{
			writer.writeElement(INVENTORY_ITEM_TAG);
			item.writeXMLFields(writer);
			writer.closeElement(INVENTORY_ITEM_TAG);
		}
		writer.closeElement(INVENTORY_ITEMS_TAG);

		typicals.writeXMLFields(writer, fileWriter);
	}

	/**
	 * Returns whatever int IceFileUtilities.saveFile returns for this object.
	 */
	public int exportFile(File file) {
		return IceFileUtilities.saveFile(file, this, false, true, true);
	}

	public void importFile(File file) {
		// Items from the file are added to any already in the list.
		IceFileUtilities.loadFile(file, this);
	}

	/**
	 * The recursion flag is ignored; the output is the same either way.
	 */
	public void writeSelfToXMLFile(XMLWriter writer, boolean isRecursive, PersistentFileManager.FileWriter fileWriter) throws IOException {
		writeXMLFields(writer, fileWriter);
	}

	public void setFileName(String fileName)
	{
	  this.fileName = fileName;
	}

	public String getFileName()
	{
	  return fileName;
	}
	public void setReportName(String reportName)
	{
	  this.reportName = reportName;
	}

	public String getReportName()
	{
	  return reportName;
	}

	public void setReferenceTag(String referenceTag)
	{
	  this.referenceTag = referenceTag;
	}

	public String getReferenceTag()
	{
	  return referenceTag;
	}

	public boolean hasNotes() {
		for (InventoryItem ii : items) {
			if (ii.hasNotes()) return true;
		}
		return false;
	}

	public InventoryTypicalCollection getInventoryTypicalCollection()
	{
	  return typicals;
	}

	/**
	 * Linear scan that returns true as soon as one item's signature compares equal to the
	 * argument.
	 */
	public boolean containsSignature(CompareNode signature) {
		for (InventoryItem ii : items) {
			if (ii.getSignature().compareTo(signature)) return true;
		}
		return false;
	}

	/**
	 * Counts only what the typicals report; the items list does not contribute.
	 */
	public int getNumberOfEntitiesToSave()
	{
		return typicals.getNumberOfEntitiesToSave();
	}

	/**
	 * The palette path is root, "Stock", report name, reference tag; for report "Walls" and tag
	 * "A1" that is [root, "Stock", "Walls", "A1"]. Styles are initialized and then finalized under
	 * the reference tag before the typicals are added.
	 */
	public void addStockTypicalsToPallete(InventoryReport report)
	{
		LinkedList<String> path = new LinkedList<String>();

		path.add(IceBoxApp.getProductPaletteRoot());
		path.add("Stock");
		path.add(reportName);
		path.add(referenceTag);
		StyleNameGroup styleNameGroup = new StyleNameGroup();
		this.getInventoryTypicalCollection().initializeTypicals(styleNameGroup);
		styleNameGroup.finalizeNewStyles(referenceTag);
		getInventoryTypicalCollection().addStockTypicalsToPallete(path, report, referenceTag);
	}

	public void removeStockTypicalsFromPalette(Solution solution)
	{
		getInventoryTypicalCollection().removeStockTypicalsFromPalette(solution);
	}

	public void notifyPaletteInventory()
	{
		getInventoryTypicalCollection().notifyPaletteInventory();
	}

	/**
	 * The parameter shadows the field: the field's collection does the work, and the argument is
	 * passed through with this inventory's reference tag.
	 */
	public void compileRemainingStockTypicals(InventoryTypicalCollection typicals,
	                                          InventoryReport report, StyleNameGroup styleNameGroup )
	{
	  this.typicals.compileRemainingStockTypicals(typicals, report, referenceTag, styleNameGroup);
	}

	public boolean hasReferencedInventoryTypicals(Solution solution)
	{
	  return typicals.hasReferencedInventoryTypicals(solution);
	}

	/**
	 * Merges the argument's entities into every item whose signature matches, not only the first.
	 * If none match, nothing is added and the argument itself is not stored.
	 */
	public void addEntities(InventoryItem inventoryItem) {
		for (InventoryItem item : getItems()) {
			if (item.getSignature().compareTo(inventoryItem.getSignature()))
				item.addEntities(inventoryItem.getEntities());
		}
	}

	public void setIceVersion(String iceVersion)
	{
	  this.iceVersion = iceVersion;
	}

	public void setManufacturerVersion(String manufacturerVersion)
	{
	  this.manufacturerVersion = manufacturerVersion;
	}

	public String getIceVersion()
	{
	  return iceVersion;
	}

	public String getManufacturerVersion()
	{
	  return manufacturerVersion;
	}
}
