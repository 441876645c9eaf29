/*
 * A SaveStockDialog whose exporters write remaining stock: createExporters builds one
 * InventoryExporterRemaining per given manufacturer name, passing that manufacturer's
 * configuration and this dialog. An empty collection yields no exporters.
 */
package net.dalmedex.icecore.inventory;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;

import net.dirtt.icelib.main.Solution;

public class SaveRemainingStockDialog extends SaveStockDialog
{
	private static final long serialVersionUID = 92677266458983350L;

	public SaveRemainingStockDialog(JFrame parent, Solution solution, Collection<String> manufacturers)
	{
		super(parent,solution,manufacturers);
	}

	@Override
	protected Collection<Exporter> createExporters(Collection<String> manufacturers)
	{
		Collection<Exporter> exporters = new ArrayList<Exporter>();
		for (String name : manufacturers)
		{
			InventoryExporterRemaining exporter = new InventoryExporterRemaining(name,
					InventoryReportConfigurations.getConfiguration(name),this);
			exporters.add(exporter);
		}
		return exporters;
	}
}
