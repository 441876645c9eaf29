/*
 * Contract that ICEcycleCustomizer collects: given an entity object (and the compiler),
 * implementers return related entities, a count, and a counter from a bucket total.
 */
package com.dalmedex.icecycle.plugin.adapters;

import java.util.Vector;

import net.dirtt.icelib.main.EntityObject;
import net.dalmedex.icecore.inventory.ExistingInventoryCompiler;

public interface ICEcycleExistingInventoryCompilerAdapter {
    public Vector<EntityObject> getFakeParentsOrChildren(EntityObject object, ExistingInventoryCompiler compiler);
    public int getCount(EntityObject obj);
    public int convertBucketTotalToCounter(EntityObject object, int bucketTotal);
}
