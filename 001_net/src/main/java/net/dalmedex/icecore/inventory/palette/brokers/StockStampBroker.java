/*
 * Creates stock stamps for inventory typical solutions. Each call returns a new StockStampImple
 * built from the given report, typical, path and reference tag.
 */
package net.dalmedex.icecore.inventory.palette.brokers;

import java.util.Queue;

import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.InventoryTypicalSolution;
import net.dalmedex.icecore.inventory.palette.brokers.stamps.StockStampImple;

public class StockStampBroker {
	public StockStampImple createStamp(InventoryReport report, InventoryTypicalSolution typical, Queue<String> path, String referenceTag) {
		return new StockStampImple(report, typical, path, referenceTag);
	}
}
