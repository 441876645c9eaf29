/*
 * STAND-IN for a manufacturer plug-in of the host program (stubs/manufacturer): it registers the
 * ICEcycle configuration, typicals and existing-entity counting of one manufacturer. The real
 * manufacturer plug-ins are not part of this project.
 */
package net.dalmedex.manufacturer.standin;

import java.util.Vector;

import com.dalmedex.icecycle.plugin.ICEcycleCustomizer;
import com.dalmedex.icecycle.plugin.adapters.ICEcycleExistingInventoryCompilerAdapter;
import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryTypicalImplementationAdapter;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icecore.inventory.ExistingInventoryCompiler;
import net.dalmedex.icecore.inventory.InventoryTypical;
import net.dalmedex.icecore.inventory.InventoryTypicalSolution;
import net.dalmedex.icecore.plugin.PluginManager;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.ReportType;
import net.dirtt.xmlFiles.XmlFileUtilities;

/** Registers the manufacturer with the host's ICEcycle customizer, once. */
public class StandInManufacturer {

	public static final String NAME = "Acme";
	public static final String VERSION = "1.0";
	/** The report the inventory is computed from: the bill of materials. */
	public static final ReportType BILL_OF_MATERIALS = new ReportType(1, "Bill of materials");

	private static boolean registered;

	/** Must run before the plug-in first reads its configurations. */
	public static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		ICEcycleCustomizer customizer = PluginManager.getICEcycleCustomizer();
		customizer.registerInventoryReportConfigurationImplementationAdapter(
				configurations -> configurations.put(NAME, new StandInInventoryReportConfiguration()));
		customizer.registerInventoryTypicalImplementationAdapter(new ICEcycleInventoryTypicalImplementationAdapter() {
			@Override
			public InventoryTypical getInventoryTypicalImpl(Node node) {
				return XmlFileUtilities.getBooleanValueFromXML("isStyle", node, false) ? new StandInInventoryTypicalStyle()
						: new InventoryTypicalSolution();
			}

			@Override
			public boolean isIgnoreRemainingCalc(EntityObject entity) {
				return false;
			}
		});
		customizer.registerExistingInventoryCompilerAdapter(new ICEcycleExistingInventoryCompilerAdapter() {
			@Override
			public Vector<EntityObject> getFakeParentsOrChildren(EntityObject entity, ExistingInventoryCompiler compiler) {
				return new Vector<>();
			}

			@Override
			public int getCount(EntityObject entity) {
				return entity.getCount();
			}

			@Override
			public int convertBucketTotalToCounter(EntityObject entity, int total) {
				return total;
			}
		});
	}
}
