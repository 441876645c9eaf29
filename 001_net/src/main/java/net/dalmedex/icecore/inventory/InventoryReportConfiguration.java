/*
 * Base for a manufacturer's inventory report settings; each subclass names the report type whose
 * data feeds the inventory. The shared methods look that report up in a solution and can switch it
 * on, test whether it is active, or borrow it for a single inventory fill. populateInventory
 * brings the report up only for that fill and then puts back the state it found.
 */
package net.dalmedex.icecore.inventory;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportType;

public abstract class InventoryReportConfiguration {
	public abstract ReportType getDependentReportType();
	public abstract boolean hasProductInSolution(Solution root);
	public abstract void populateInventoryTypicals(InventoryTypicalCollection typicals, Report dependentReport, Solution root, String referenceTag);
	public abstract String getManufacturerVersion();
	
	/**
	 * Builds an uncompiled report when none exists, or resumes a suspended one. Unlike
	 * populateInventory, it leaves the report on and does not compile it.
	 */
	public void enableDependencies(Solution root) {
		Report dependentReport = root.getReport(getDependentReportType().getId());

		if (dependentReport == null) 
		{
			dependentReport = root.buildUnCompiledReport(getDependentReportType().getId());
		}
		else if (dependentReport.isSuspended()) {
			dependentReport.setSuspended(false);
		}
	}
	
	/** An inventory report should be disabled if it's dependencies are disabled.
	 */
	public boolean allowStockExport(Solution root)
	{
		Report dependentReport = root.getReport(getDependentReportType().getId());
		boolean allowExport = false;
		if (null != dependentReport && !dependentReport.isSuspended())
		{
			allowExport = true;
		}
		return allowExport;
	}
	
	public void populateInventory(Inventory inventory, Solution root, String referenceTag, boolean populateTypicals) {
		Report dependentReport = root.getReport(getDependentReportType().getId());
		boolean destroy = false;
		boolean suspend = false;
		if (dependentReport == null) {
			destroy=true;
			dependentReport = root.buildUnCompiledReport(getDependentReportType().getId());
		} else if (dependentReport.isSuspended()) {
			suspend = true;
			dependentReport.setSuspended(false);
		}
		// A compile is needed only when the report was just built or resumed.
		if (destroy || suspend) {
			dependentReport.compile();
		}

		dependentReport.populateInventory(inventory, true);
		if (populateTypicals) {
			populateInventoryTypicals(inventory.getInventoryTypicalCollection(), dependentReport, root, referenceTag);
		}

		// A report that was suspended is suspended again, and one built here is turned off, so the
		// solution's reports end as they started.
		if (suspend) {
			dependentReport.setSuspended(true);
		}
		if (destroy) {
			root.turnOffReport(dependentReport);
		}
	}
	
	public boolean showTagColumn() {
		return true;
	}
	
	public boolean showSKUColumn() {
		return true;
	}
}
