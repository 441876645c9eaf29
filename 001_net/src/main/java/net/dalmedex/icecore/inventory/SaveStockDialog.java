/*
 * Builds a save dialog for a solution's stock file, holding one exporter for each manufacturer
 * name passed in, each built with that manufacturer's report configuration and this dialog. The
 * static helper keeps only the manufacturers whose configuration finds products in a given
 * solution, so its result can feed the constructor.
 */
package net.dalmedex.icecore.inventory;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;

import net.dirtt.icelib.main.Solution;

public class SaveStockDialog extends AbstractSaveInventoryDialog {

	protected Solution solution;
	
	@Override
	public Solution getSolution() {
		return solution;
	}

	public SaveStockDialog(JFrame parent, Solution solution,
			Collection<String> manufacturers) {
		super(parent);
		// Set before initComponents runs, so a getSolution call made while the components and
		// exporters are built returns this solution rather than null.
		this.solution = solution;

		initComponents("Save Stock File", true, null, createExporters(manufacturers));
	}

	protected Collection<Exporter> createExporters(Collection<String> manufacturers){
		Collection<Exporter> exporters = new ArrayList<Exporter>();
		
		// An empty collection yields no exporters, and a repeated name yields a second exporter
		// for it.
		for(String name: manufacturers){			
			InventoryExporter exporter= new InventoryExporter(
				name, InventoryReportConfigurations.getConfiguration(name),this);
			
			exporters.add(exporter);
		}
		return exporters;
	}
	
	/**
	 * Descobre quais fabricantes tem produtos na solucao
	 */
	public static Collection<String> getManufacturersWithProductInSolution(Solution solution) {

		Collection<String> manufacturers = new ArrayList<String>();

		// The result keeps the order of the configured manufacturer list.
		for(String name: InventoryReportConfigurations.getManufacturers()){
			InventoryReportConfiguration configuration= InventoryReportConfigurations.getConfiguration(name);
			if (configuration.hasProductInSolution(solution)){
				manufacturers.add(name);
			} 
		}

		return manufacturers;
	}

}
