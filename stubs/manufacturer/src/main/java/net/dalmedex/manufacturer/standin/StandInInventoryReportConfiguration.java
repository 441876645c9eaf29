/*
 * STAND-IN for a manufacturer plug-in of the host program (stubs/manufacturer): it registers the
 * ICEcycle configuration, typicals and existing-entity counting of one manufacturer. The real
 * manufacturer plug-ins are not part of this project.
 */
package net.dalmedex.manufacturer.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.dalmedex.icecore.inventory.InventoryReportConfiguration;
import net.dalmedex.icecore.inventory.InventoryTypicalCollection;
import net.dalmedex.icecore.inventory.InventoryTypicalGroup;
import net.dalmedex.icecore.inventory.InventoryTypicalSolution;
import net.dalmedex.icecore.inventory.utils.EntityGrouper;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportType;

/** The manufacturer's ICEcycle configuration: its inventory comes from the bill of materials. */
public class StandInInventoryReportConfiguration extends InventoryReportConfiguration {

	@Override
	public ReportType getDependentReportType() {
		return StandInManufacturer.BILL_OF_MATERIALS;
	}

	/** True when the drawing holds any of the manufacturer's products. */
	@Override
	public boolean hasProductInSolution(Solution root) {
		Iterator<EntityObject> all = root.getBreadthFirstEnumerationIterator();
		while (all.hasNext()) {
			EntityObject entity = all.next();
			if (entity != root && entity.getCurrentOption() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A style typical per wall segment, and a solution typical per group of alike other top-level
	 * entities: a small drawing holding a copy of one of them.
	 */
	@Override
	public void populateInventoryTypicals(InventoryTypicalCollection typicals, Report dependentReport, Solution root,
			String referenceTag) {
		InventoryTypicalGroup styles = new InventoryTypicalGroup("Styles");
		List<EntityObject> others = new ArrayList<>();
		for (EntityObject entity : root.getChildrenVector()) {
			if (entity instanceof StandInWallSegment) {
				styles.addInventoryTypical(new StandInInventoryTypicalStyle((StandInWallSegment) entity.clone()));
			} else {
				others.add(entity);
			}
		}
		if (!styles.getInventoryTypicals().isEmpty()) {
			typicals.addTypicalGroup(styles);
		}
		InventoryTypicalGroup group = new InventoryTypicalGroup("Typicals");
		for (Collection<EntityObject> alike : EntityGrouper.groupEntities(others, dependentReport)) {
			EntityObject first = alike.iterator().next();
			Solution typical = new Solution();
			typical.setId(first.getCurrentOption().getName());
			typical.setDescription(first.getCurrentOption().getName() + " x" + alike.size());
			typical.addEntity((EntityObject) first.clone());
			group.addInventoryTypical(new InventoryTypicalSolution(typical, false));
		}
		if (!group.getInventoryTypicals().isEmpty()) {
			typicals.addTypicalGroup(group);
		}
	}

	@Override
	public String getManufacturerVersion() {
		return StandInManufacturer.VERSION;
	}
}
