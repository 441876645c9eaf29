/*
 * Contract that ICEcycleCustomizer collects; implementers supply an InventoryTypical for a node
 * and answer a per-entity-object boolean check.
 */
package com.dalmedex.icecycle.plugin.adapters;

import net.dirtt.icelib.main.EntityObject;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icecore.inventory.InventoryTypical;

public interface ICEcycleInventoryTypicalImplementationAdapter {
    public InventoryTypical getInventoryTypicalImpl(Node node);
    public boolean isIgnoreRemainingCalc(EntityObject eobject);
}
