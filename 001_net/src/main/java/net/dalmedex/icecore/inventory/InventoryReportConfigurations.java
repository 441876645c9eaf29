/*
 * Holds the inventory report configurations that plugins register, keyed by report name, and
 * offers lookup by name and the list of names.
 */
package net.dalmedex.icecore.inventory;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryReportConfigurationImplementationAdapter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.dalmedex.icecore.plugin.PluginManager;

public class InventoryReportConfigurations {
	public static final class Manufacturers {
		public static final String	DIRTT		= "DIRTT";
		public static final String	ALL_STEEL	= "Allsteel";
		public static final String	KNOLL		= "Knoll";

		private Manufacturers() {
		}
	}

    /**
     * Filled once, when the class is first used, by each plugin adapter adding its entries.
     * Insertion order is kept for getManufacturers, and a later entry under the same key replaces
     * the earlier one.
     */
    private static Map<String, InventoryReportConfiguration> configurations = new LinkedHashMap<String, InventoryReportConfiguration>();
    
    static {
        loadInventoryReportConfigurationsFromPlugins();
    }
    
    private static void loadInventoryReportConfigurationsFromPlugins() {
        for (ICEcycleInventoryReportConfigurationImplementationAdapter mfrPlugin: PluginManager.getICEcycleCustomizer().getInventoryReportConfigurationImplementationAdapters()) {
            mfrPlugin.registertInventoryReportConfigurationImpl(configurations);
        }
    }
	
    /**
     * Returns null for an unregistered name; InventoryReport treats that as a missing dependent
     * report.
     */
    public static InventoryReportConfiguration getConfiguration(String inventoryReportName) {
		return configurations.get(inventoryReportName);
	}
	
	public static Collection<String> getManufacturers() {
		// Returns the map's live key set, not a copy.
		return configurations.keySet();
	}
}
