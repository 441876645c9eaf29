package net.dalmedex.icecore.inventory;

import java.util.Collection;

import net.dirtt.utilities.Pair;

/**
 * Implemented by entities that show stock tags for the inventory lines using them.
 */
public interface InventoryLineListener
{
    /** Called to indicate that the given tags are on stock entities.
     *
     * @param stockTags  The stock tags of the stock entities.
     */
    public void setStockTags(Collection<Pair<String, String>> stockTags);
}
