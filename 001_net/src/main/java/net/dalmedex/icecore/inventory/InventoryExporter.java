package net.dalmedex.icecore.inventory;

import java.io.File;
import java.util.Collection;

import net.dirtt.IceApp;

/**
 * Writes one report's stock to a file named from the dialog's file name and this exporter's report
 * text. export builds a fresh Inventory from the configuration and the dialog's solution and
 * reference tag. It then stamps the file, report, reference and version fields and saves the
 * result to the file that getFile derives.
 */
public class InventoryExporter implements AbstractSaveInventoryDialog.Exporter {
	private String _text;
	private InventoryReportConfiguration _configuration;
	private AbstractSaveInventoryDialog _abstractSaveStockDialog;

	InventoryExporter(String text, InventoryReportConfiguration configuration, AbstractSaveInventoryDialog abstractSaveStockDialog)
	{
		_text = text;
		_configuration = configuration;
		_abstractSaveStockDialog = abstractSaveStockDialog;
	}

	public AbstractSaveInventoryDialog getAbstractSaveStockDialog()
	{
		return _abstractSaveStockDialog;
	}

	/**
	 * Adds one message when the configuration does not allow export for the dialog's solution.
	 */
	public void collectErrorReports(Collection<String> errors)
	{
		if (!_configuration.allowStockExport(_abstractSaveStockDialog.getSolution()))
			errors.add("Missing installation report for " + _text);
	}

	/**
	 * The report text in parentheses is appended only if the name lacks it. For text "Walls",
	 * "Job1" becomes "Job1 (Walls)" plus the stock extension, while "Job1 (Walls)" is kept as is.
	 */
	File getFile()
	{
		String endPart = "";
		String fileName = _abstractSaveStockDialog.getFileName();

		String reportPart = " (" + _text + ")";
		if (fileName.indexOf(reportPart) == -1)
			endPart = reportPart;

		return new File(_abstractSaveStockDialog.getLocationName(),
				_abstractSaveStockDialog.getFileName() + endPart + ManageStockDialog.STOCK_FILE_EXTENSION);
	}

	public boolean fileExists()
	{
		return getFile().exists();
	}

	public int export()
	{
		Inventory inventory = new Inventory();

		_configuration.populateInventory(inventory, _abstractSaveStockDialog.getSolution(),
				_abstractSaveStockDialog.getReferenceTag(), true);
		inventory.setFileName(_abstractSaveStockDialog.getFileName());
		inventory.setReportName(_text);
		inventory.setReferenceTag(_abstractSaveStockDialog.getReferenceTag());
		inventory.setIceVersion(IceApp.getIceVersion().toString());
		inventory.setManufacturerVersion(_configuration.getManufacturerVersion());

		return inventory.exportFile(getFile());
	}

	public String toString()
	{
		return _text;
	}

	public String getText()
	{
		return _text;
	}
}
