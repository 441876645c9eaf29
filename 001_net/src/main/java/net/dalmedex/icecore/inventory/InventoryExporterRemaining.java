package net.dalmedex.icecore.inventory;

import net.dirtt.IceApp;
import net.dirtt.icelib.main.Solution;

public class InventoryExporterRemaining extends InventoryExporter {

	public InventoryExporterRemaining(String text, InventoryReportConfiguration configuration, SaveRemainingStockDialog saveRemainingStockDialog) {
		super(text, configuration, saveRemainingStockDialog);
	}

	/**
	 * Builds the inventory from the report's remaining stock instead of from the configuration.
	 * Like the base export, it sets the ICE and manufacturer versions.
	 */
	public int export()
	{
		Solution solution = getAbstractSaveStockDialog().getSolution();
		// The report is looked up by this exporter's text, which is the same name that gets stored
		// as the report name.
		InventoryReport report = solution.getInventoryReport(getText());

		Inventory inventory = report.compileRemainingStockItems();

		report.compileRemainingStockTypicals(inventory.getInventoryTypicalCollection(),
				getAbstractSaveStockDialog().getReferenceTag());

		inventory.setFileName(getAbstractSaveStockDialog().getFileName());
		inventory.setReportName(getText());
		inventory.setReferenceTag(getAbstractSaveStockDialog().getReferenceTag());
		inventory.setIceVersion(IceApp.getIceVersion().toString());
		inventory.setManufacturerVersion(InventoryReportConfigurations.getConfiguration(getText()).getManufacturerVersion());

		return inventory.exportFile(getFile());
	}
}
