/*
 * Marks the entities that a reconfiguration line does not consume as existing. After bucketing, it
 * sets each first-level report node's override to how many of its assemblies the remaining line
 * counters can still supply. compileExisting must run first: it builds lineItemsMap, in which
 * every used entity of a line maps to that line's shared counter. postBucketing then works on a
 * clone of those counters, strips existing items from each node and sets the override,
 * partial-assembly and prereconfig flags. Plugin adapters supply entity counts, related entities
 * and bucket conversions. clearOverrideQuantities resets the node fields.
 */
package net.dalmedex.icecore.inventory;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleExistingInventoryCompilerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.ReportNode;
import net.dirtt.icelib.report.ReportRootInterface;
import net.dalmedex.icecore.plugin.PluginManager;

public class ExistingInventoryCompiler
{
    /**
     * All entities of one line share one InventoryCounter object, so consuming through any of them
     * lowers the whole line's remaining count.
     */
    private Map<EntityObject, InventoryCounter> lineItemsMap = new HashMap<EntityObject, InventoryCounter>();
    /**
     * Rebuilt on each postBucketing call. Recursion stops at children found in this set, because
     * each of them is a bucket of its own.
     */
    private Set<EntityObject> firstLevelEntities = new HashSet<EntityObject>();

    /**
     * Example: order quantity 2 and three used entities that each count 1. The first sees 2 and
     * the second sees 1, so neither is marked. The third sees 0 and is marked existing.
     */
    public void compileExisting(Collection<InventoryLine> lineItems)
    {
        lineItemsMap = compileLineItemsMap(lineItems);
        for (InventoryLine line : lineItems)
        {
            int quantity = line.getOrderQuantity();
            if (line.getUsedEntities() != null)
            {
                for (EntityObject entity : line.getUsedEntities())
                {
                    // No break: every entity past the order quantity is marked existing
                    if (quantity <= 0)
                    {
                        setExisting(entity);
                    }
                    // getQuantity sums the adapters' counts. With no adapters it is 0, so an
                    // entity is marked only if the order quantity starts at or below zero.
                    quantity -= getQuantity(entity);
                }
            }
        }
    }

    /**
     * Static, so it does not depend on compileExisting having run.
     */
    public static void clearOverrideQuantities(ReportRootInterface root)
    {
        Collection<ReportNode> firstLevelNodes = new ArrayList<ReportNode>();
        root.collectFirstLevelNodes(firstLevelNodes);
        clearOverrideQuantities(firstLevelNodes);
    }

    private static void clearOverrideQuantities(Collection<ReportNode> firstLevelBuckets)
    {
        for (ReportNode node : firstLevelBuckets)
        {
            node.setOverRideValue(null);
            node.setPartialAssembly(false);
            node.setHadPrereconfigEntities(false);
        }
    }

    public void postBucketing(ReportRootInterface root)
    {
        Collection<ReportNode> firstLevelNodes = new ArrayList<ReportNode>();
        root.collectFirstLevelNodes(firstLevelNodes);
        postBucketing(firstLevelNodes);
    }

    private synchronized void postBucketing(Collection<ReportNode> firstLevelBuckets)
    {
        // Working on a clone lets each call start from the compiled counts. Within one call, the
        // cloned counters are consumed across nodes in turn.
        Map<EntityObject, InventoryCounter> lineItemsMap = cloneCounters(this.lineItemsMap); 
        firstLevelEntities.clear();
        for (ReportNode node : firstLevelBuckets)
        {
            // The set is filled for every node before any node is processed, because
            // removeExisting, getCurrentQuantities and isPartialAssembly all consult it.
            firstLevelEntities.addAll(node.getItems());
        }
        for (ReportNode node : firstLevelBuckets)
        {
            // Set before existing items are removed, so it records whether the node had any items
            // at all.
            node.setHadPrereconfigEntities(!node.isEmpty());
            removeExisting(node);
            if (!node.isEmpty())
            {
                Map<EntityObject, InventoryCounter> quantityMap = new HashMap<EntityObject, InventoryCounter>();
                getCurrentQuantities(quantityMap, node.getAEntity(), lineItemsMap);
                if (!quantityMap.isEmpty())
                {
                    // The adapters turn the bucket total into the cap on reusable units, in
                    // line-counter terms.
                    int currentQuantity = convertBucketTotalToCounter(node.getAEntity(), node.getTotalBucketQuantity());
                    // This also consumes the shared cloned counters, so later nodes see what
                    // remains.
                    int count = getReuseableAmount(quantityMap, currentQuantity, node.getAEntity());
                    node.setOverRideValue(count);
                    node.setPartialAssembly(isPartialAssembly(node.getAEntity()));
                }
            } 
        }
    }

    /**
     * Removes each item for which isExisting holds, meaning the item and every descendant outside
     * the first-level set are existing.
     */
    private void removeExisting(ReportNode node)
    {
        Collection<EntityObject> toRemove = new ArrayList<EntityObject>();
        for (EntityObject e : node.getItems())
        {
            if (isExisting(e))
            {
                toRemove.add(e);
            }
        }
        // Removal happens after the loop so the item collection is not changed while it is being
        // iterated.
        node.getItems().removeAll(toRemove);
    }

    /**
     * A mutable count that can be shared by several map keys, so one decrement affects a whole
     * line.
     */
    private class InventoryCounter
    {
        int count = 0;

        public InventoryCounter(int count)
        {
            this.count = count;
        }
    }

    private Map<EntityObject, InventoryCounter> compileLineItemsMap(Collection<InventoryLine> lineItems)
    {
        Map<EntityObject, InventoryCounter> lineItemsMap = new HashMap<EntityObject, InventoryCounter>();
        for (InventoryLine line : lineItems)
        {
            InventoryCounter counter = new InventoryCounter(line.getOrderQuantity());
            if (line.getUsedEntities() != null)
            {
                for (EntityObject entity : line.getUsedEntities())
                {
                    // If an entity appears in two lines, put overwrites the entry, so the later
                    // line's counter wins.
                    lineItemsMap.put(entity, counter);
                }
            }
        }
        return lineItemsMap;
    }

    /**
     * Marking recurses into children and related entities that no line uses directly. Entities
     * that a line uses are left to that line's own quantity.
     */
    private void setExisting(EntityObject entity)
    {
        entity.setExisting(true);
        for (EntityObject child : entity.getChildrenVector())
        {
            if (!lineItemsMap.containsKey(child))
            {
                setExisting(child);
            }
        }
        for (EntityObject relative : getFakeParentsOrChildren(entity))
        {
            // A relative already marked is skipped, so relatives that name each other end here.
            if (!lineItemsMap.containsKey(relative) && !relative.isExisting())
            {
                setExisting(relative);
            }
        }
    }
    
    /**
     * Concatenates the results of all adapters, so duplicates are possible.
     */
    private Vector<EntityObject> getFakeParentsOrChildren(EntityObject entity)
    {
    	Vector<EntityObject> ret = new Vector<EntityObject>();
    	for (ICEcycleExistingInventoryCompilerAdapter adapter : PluginManager.getICEcycleCustomizer().getExistingInventoryCompilerAdapters())
    	{
    		ret.addAll(adapter.getFakeParentsOrChildren(entity, this));
    	}
    	return ret;
    }
    
    private int getQuantity(EntityObject entity)
    {
    	int count = 0;
    	for (ICEcycleExistingInventoryCompilerAdapter adapter : PluginManager.getICEcycleCustomizer().getExistingInventoryCompilerAdapters())
    	{
    		count += adapter.getCount(entity);
    	}
    	return count;
    }

    /**
     * A leaf returns its own flag. Otherwise any child outside the first-level set that is not
     * existing makes the result false. Children in the first-level set are ignored.
     */
    private boolean isExisting(EntityObject entity)
    {
        for (EntityObject child : entity.getChildrenVector())
        {
            if (!firstLevelEntities.contains(child) && !isExisting(child))
            {
                return false;
            }
        }
        return entity.isExisting();
    }

    /**
     * An entity is a partial assembly if it is existing, or if any child that is not a
     * first level entity is itself a partial assembly.
     */
    public boolean isPartialAssembly(EntityObject entity)
    {
        if (entity.isExisting())
        {
            return (true);
        }
        for (EntityObject child : entity.getChildrenVector())
        {
            if (!firstLevelEntities.contains(child) &&
                    isPartialAssembly(child))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up the parent chain. It returns true if this entity or any ancestor is used by a line,
     * and false at the root otherwise.
     */
    public boolean isPartOfReconfigLineItem(EntityObject entity)
    {
        if (lineItemsMap.containsKey(entity))
        {
            return true;
        } else
        {
            EntityObject parent = entity.getParentEntity();
            if (parent != null)
            {
                return isPartOfReconfigLineItem(parent);
            } else
            {
                return false;
            }
        }
    }

    /**
     * Each trial runs on checkMap and is then repeated on the real counters, so the real counters
     * are consumed only by units that fit. Example: a single main-entity counter of 3 and a cap of
     * 5. The trials take checkMap to 2, 1 and 0, each succeeding; the fourth finds 0 and fails.
     * The result is 3.
     */
    private int getReuseableAmount(Map<EntityObject, InventoryCounter> quantityMap, int cap, EntityObject mainEntity)
    {
        Map<EntityObject, InventoryCounter> checkMap = cloneCounters(quantityMap);
        int count;
        // checkFits runs before count < cap, so on reaching the cap checkMap is decremented once
        // more, but that is only the clone.
        for (count = 0; checkFits(checkMap, mainEntity) && count < cap; count++)
        {
            checkFits(quantityMap, mainEntity);
        }
        return count;
    }

    /**
     * Lets the plugins convert a bucket total into a line item counter; the result of the
     * last adapter is used.
     */
	private int convertBucketTotalToCounter(EntityObject obj, int count)
	{
		// With no adapters the count is unchanged. Each adapter receives the original count, not
		// the previous adapter's result.
		int result = count;
		for (ICEcycleExistingInventoryCompilerAdapter adapter : PluginManager.getICEcycleCustomizer().getExistingInventoryCompilerAdapters())
		{
    		result = adapter.convertBucketTotalToCounter(obj, count);
    	}
		return result;
	}
    
    /**
     * Returns false at the first counter already at or below zero. Counters decremented earlier in
     * that same pass stay decremented.
     */
    private boolean checkFits(Map<EntityObject, InventoryCounter> quantityMap, EntityObject mainEntity)
    {
        for (EntityObject e : quantityMap.keySet())
        {
            InventoryCounter c = quantityMap.get(e);
            if (c.count <= 0)
            {
                return false;
            }
            // Every other entity consumes its own getCount from the counter.
            int count = (e == mainEntity) ? 1 : e.getCount(); // the bucket's main entity counts as one
            c.count -= count;
        }
        return true;
    }

    /**
     * Existing entities add no counter, but their children are still visited. Children in the
     * first-level set are skipped because they are counted in their own buckets.
     */
    private void getCurrentQuantities(Map<EntityObject, InventoryCounter> quantityMap, EntityObject entity, Map<EntityObject, InventoryCounter> lineItemsMap)
    {
        InventoryCounter counter = lineItemsMap.get(entity);
        if (counter != null && !entity.isExisting())
        {
            quantityMap.put(entity, counter);
        }
        for (EntityObject child : entity.getChildrenVector())
        {
            if (!firstLevelEntities.contains(child))
            {
                getCurrentQuantities(quantityMap, child, lineItemsMap);
            }
        }
    }

    /**
     * InventoryCounter uses identity equality, so counterMap gives each original counter exactly
     * one copy. Entities that shared a counter therefore still share one in the clone.
     */
    private Map<EntityObject, InventoryCounter> cloneCounters(Map<EntityObject, InventoryCounter> quantityMap)
    {
        Map<InventoryCounter, InventoryCounter> counterMap = new HashMap<InventoryCounter, InventoryCounter>();
        Map<EntityObject, InventoryCounter> newMap = new HashMap<EntityObject, InventoryCounter>();
        for (EntityObject e : quantityMap.keySet())
        {
            InventoryCounter counter = quantityMap.get(e);
            InventoryCounter newCounter = counterMap.get(counter);
            if (newCounter == null)
            {
                newCounter = new InventoryCounter(counter.count);
                counterMap.put(counter, newCounter);
            }
            newMap.put(e, newCounter);
        }
        return newMap;
    }
}
