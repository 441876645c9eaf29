/*
 * Keeps three registries of plugin adapters: existing-inventory compiler adapters,
 * inventory-typical implementation adapters and report-configuration implementation adapters. Each
 * registry is a HashSet. A register method adds to it, and a getter hands back the same live set
 * for callers to iterate. Registration only ever adds; nothing here removes an adapter. An adapter
 * equal to one already held is stored once, and iteration order is whatever HashSet gives.
 */
package com.dalmedex.icecycle.plugin;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleExistingInventoryCompilerAdapter;
import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryReportConfigurationImplementationAdapter;
import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryTypicalImplementationAdapter;

import java.util.HashSet;
import java.util.Set;

public class ICEcycleCustomizer {

    //Compilers
    private final Set<ICEcycleExistingInventoryCompilerAdapter> iceCycleExistingInventoryCompilerAdapters = new HashSet<ICEcycleExistingInventoryCompilerAdapter>();
    /**
     * No null check is made, so a null adapter is stored like any other (HashSet allows one null).
     */
    public void registerExistingInventoryCompilerAdapter(ICEcycleExistingInventoryCompilerAdapter existingInventoryCompilerAdapter) {
        iceCycleExistingInventoryCompilerAdapters.add(existingInventoryCompilerAdapter);
    }
    
    /**
     * Returns the set itself, not a copy, so anything a caller adds or removes through it changes
     * what later callers see.
     */
    public Set<ICEcycleExistingInventoryCompilerAdapter> getExistingInventoryCompilerAdapters() {
        return iceCycleExistingInventoryCompilerAdapters;
    }

    //InventoryTypical implementation
    private final Set<ICEcycleInventoryTypicalImplementationAdapter> iceCycleInventoryTypicalImplementationAdapters = new HashSet<ICEcycleInventoryTypicalImplementationAdapter>();
    public void registerInventoryTypicalImplementationAdapter(ICEcycleInventoryTypicalImplementationAdapter inventoryTypicalImplementationAdapter) {
        iceCycleInventoryTypicalImplementationAdapters.add(inventoryTypicalImplementationAdapter);
    }

    public Set<ICEcycleInventoryTypicalImplementationAdapter> getInventoryTypicalImplementationAdapters() {
        return iceCycleInventoryTypicalImplementationAdapters;
    }

    //InventoryReportConfigurations
    private final Set<ICEcycleInventoryReportConfigurationImplementationAdapter> iceCycleInventoryReportConfigurationImplementationAdapters = new HashSet<ICEcycleInventoryReportConfigurationImplementationAdapter>();
    public void registerInventoryReportConfigurationImplementationAdapter(ICEcycleInventoryReportConfigurationImplementationAdapter inventoryReportConfigurationImplementationAdapter) {
        iceCycleInventoryReportConfigurationImplementationAdapters.add(inventoryReportConfigurationImplementationAdapter);
    }

    public Set<ICEcycleInventoryReportConfigurationImplementationAdapter> getInventoryReportConfigurationImplementationAdapters() {
        return iceCycleInventoryReportConfigurationImplementationAdapters;
    }
    
}
