/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalmedex.icecore.inventory.Inventory;
import net.dalmedex.icecore.inventory.InventoryItem;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.icelib.report.compare.CompareNode;

/**
 * A report of the drawing: its entities bucketed by their signature. The ICEcycle inventory is
 * computed from it.
 */
public class Report implements ReportRootInterface {

	private final Solution solution;
	private final int id;
	private boolean suspended;
	private final Map<CompareNode, ReportNode> buckets = new LinkedHashMap<>();
	private final Map<EntityObject, ReportNode> bucketOf = new HashMap<>();

	public Report(Solution solution, int id) {
		this.solution = solution;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** Buckets the drawing's entities that are compared for stock by their signature. */
	public void compile() {
		buckets.clear();
		bucketOf.clear();
		Iterator<EntityObject> all = solution.getBreadthFirstEnumerationIterator();
		while (all.hasNext()) {
			EntityObject entity = all.next();
			if (entity != solution && entity.shouldBeComparedForStock()) {
				CompareNode signature = CompareNode.signatureOf(entity);
				ReportNode node = buckets.computeIfAbsent(signature, ReportNode::new);
				node.getItems().add(entity);
				bucketOf.put(entity, node);
			}
		}
	}

	/**
	 * Fills the inventory with one item per bucket: its signature, quantity and entities, tagged
	 * with its entities' plan tags.
	 */
	public void populateInventory(Inventory used, boolean includeEntities) {
		compile();
		for (ReportNode node : buckets.values()) {
			OptionObject option = node.getAEntity().getCurrentOption();
			List<String> tags = new ArrayList<>();
			for (EntityObject entity : node.getItems()) {
				if (entity instanceof TypeableEntity) {
					tags.add(((TypeableEntity) entity).getShippingTag());
				}
			}
			InventoryItem item = new InventoryItem(node.getSignature(), option.getName(), String.join(" ", tags), option.getName());
			item.setQuantity(node.getTotalBucketQuantity());
			if (includeEntities) {
				item.setEntities(new ArrayList<>(node.getItems()));
			}
			used.addInventoryItem(item);
		}
	}

	public void postReconfigBucketing() {
	}

	/** The bucket that holds the entity, or null (also once the ICEcycle took it out again). */
	public ReportNode getBucket(EntityObject entity) {
		ReportNode node = bucketOf.get(entity);
		return node != null && node.getItems().contains(entity) ? node : null;
	}

	@Override
	public void collectFirstLevelNodes(Collection<ReportNode> nodes) {
		nodes.addAll(buckets.values());
	}
}
