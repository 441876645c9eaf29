/*
 * Contract that ICEcycleCustomizer collects; implementers add their report configurations into the
 * caller-supplied map, keyed by string.
 */
package com.dalmedex.icecycle.plugin.adapters;

import java.util.Map;

import net.dalmedex.icecore.inventory.InventoryReportConfiguration;

public interface ICEcycleInventoryReportConfigurationImplementationAdapter {
    public void registertInventoryReportConfigurationImpl(Map<String, InventoryReportConfiguration> inventoryReportConfigurations);
}
