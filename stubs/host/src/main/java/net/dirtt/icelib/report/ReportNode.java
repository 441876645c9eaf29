/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.report;

import java.util.ArrayList;
import java.util.Collection;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.compare.CompareNode;

/** A bucket of a report: the drawing's entities that share one signature. */
public class ReportNode {

	private final CompareNode signature;
	private final Collection<EntityObject> items = new ArrayList<>();

	public ReportNode(CompareNode signature) {
		this.signature = signature;
	}

	public CompareNode getSignature() {
		return signature;
	}

	public Collection<EntityObject> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public EntityObject getAEntity() {
		return items.isEmpty() ? null : items.iterator().next();
	}

	public int getTotalBucketQuantity() {
		int total = 0;
		for (EntityObject e : items) {
			total += e.getCount();
		}
		return total;
	}

	/** The stand-in's reports show their buckets' own quantities, so the ICEcycle overrides go unused. */
	public void setOverRideValue(Integer overRideValue) {
	}

	public void setPartialAssembly(boolean partialAssembly) {
	}

	public void setHadPrereconfigEntities(boolean hadPrereconfigEntities) {
	}
}
