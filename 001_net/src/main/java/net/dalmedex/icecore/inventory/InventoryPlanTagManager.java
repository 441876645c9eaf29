package net.dalmedex.icecore.inventory;

import java.awt.Color;
import java.util.Collection;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.SolutionSetting;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.utilities.Pair;
import net.dalmedex.icecore.inventory.utils.ICEcycleUtilities;

/**
 * Holds an entity's stock tags and existing state, and marks the entity and its elevations dirty
 * when either changes so tags are redrawn.
 */
public class InventoryPlanTagManager
{
    private TransformableEntity entity;
    /**
     * Starts false, so the first call for an existing entity always marks it dirty.
     */
    private boolean oldIsExisting;

    private Collection<Pair<String, String>> stockTags;

	public InventoryPlanTagManager(TransformableEntity entity)
    {
	    this.entity = entity;
    }

	public void setStockTags(Collection<Pair<String, String>> stockTags)
	{
        boolean dirty = false;
        // Two nulls count as the same; otherwise collection equality decides.
        boolean sameTags = (this.stockTags == null && stockTags == null) ||
                (this.stockTags != null && this.stockTags.equals(stockTags));

        if(!sameTags)
        {
            this.stockTags = stockTags;
            dirty = true;
        }

        // Checked even when the tags did not change, so a change in existing state alone forces a
        // redraw.
        boolean newIsExisting = this.entity.isExisting();

        if(this.oldIsExisting != newIsExisting)
        {
            this.oldIsExisting = newIsExisting;
            dirty = true;
        }

        if(dirty)
        {
            this.entity.setDirty();
            this.entity.setMyElevationsDirty();
        }
	}

	/** Helper method used to append the plan tag information.
     *
     * @param tagInfo  The basic information to append to.
     * @param tagManager  The entity's tag manager.
     * @param solutionSetting    The current solution setting.
     * @param showWhenMSGRTagOff  Used to indicate if we should append this string
     *  when the old MSGR option is turned off.
     */
    public static String append(String tagInfo, InventoryPlanTagManager tagManager,
            SolutionSetting solutionSetting, boolean showWhenMSGRTagOff)
    {
        // Add the shipping tag if needed
        String shippingTag = tagManager.getEntity().getShippingTag();

        // With the new tag option off, the shipping tag is added only when the caller asks for it
        // and the tag is not "SR-Off".
        boolean append = solutionSetting.isShownNewMSGRTag();

        if (!append && showWhenMSGRTagOff)
        {
            append = !shippingTag.equals("SR-Off");
        }

        // Existing entities under stock assignment never get the shipping tag, whatever the
        // settings above chose.
        append = tagManager.shouldAppendRegularPlanTag(solutionSetting, append);
        if (append)
        {
            // Whitespace-only text counts as empty here but not in appendStockTags, which compares
            // the untrimmed string.
            if(!tagInfo.trim().equals(""))
            {
                tagInfo += "\n";
            }
            tagInfo += shippingTag;
        }

        return tagManager.appendStockTags(tagInfo, solutionSetting);
    }

	/** Appends the stock plan tags if needed.
     *
     * @param tagInfo  The basic information to append to.
     * @param solutionSetting    The current solution setting.
     * @return  The tag information with the stock tags appended.
     */
    public String appendStockTags(String tagInfo, SolutionSetting solutionSetting)
    {
        // With stock assignment on, stock tags show only on existing entities; with it off, they
        // show on all entities.
        if(this.stockTags != null && this.stockTags.size() > 0 && solutionSetting.isShowStockTags() &&
            (!solutionSetting.isHaveIceAssignStock() || this.entity.isExisting()))
        {
            if(!tagInfo.equals(""))
            {
                // Add a new line before the stock tags
                tagInfo += "\n";
            }
            // The "*" prefix marks stock tags shown while stock assignment is off.
            String prefix = solutionSetting.isHaveIceAssignStock() ? "" : "*";
            // Join the tags with new lines
            tagInfo += getTagString(this.stockTags, this.entity.getSolution(), prefix);
        }

        return tagInfo;
    }

    private static String getTagString(Collection<Pair<String, String>> stockTags,
            Solution solution, String prefix)
    {
        // Past the solution's limit the tags are replaced by one reference: with a limit of 3,
        // four tags show "See Tag Rep.".
        if (stockTags.size() > ICEcycleUtilities.getMaxStockPlanTags(solution))
        {
            return ICEcycleUtilities.EXCEEDING_MAX_STOCK_PLAN_TAGS_STRING;
        }

        return ICEcycleUtilities.getTagString(stockTags, "\n", prefix);
    }
    
    /** Helper method used determine the color of the plan elevation tag for inventory. */
    public Color getTagColor(SolutionSetting solutionSetting, Color color)
    {
        // Same condition that hides the shipping tag in shouldAppendRegularPlanTag.
        if(solutionSetting.isHaveIceAssignStock() && this.entity.isExisting())
        {
            color = Color.ORANGE;
        }
        return color;
    }

    /** Helper method to determine if the shipping tag should be shown when any
     * of the inventory features are enabled. */
    public boolean shouldAppendRegularPlanTag(SolutionSetting solutionSetting,
            boolean append)
    {
        if(append && solutionSetting.isHaveIceAssignStock() && this.entity.isExisting())
        {
            append = false;
        }

        return append;
    }

    public TypeableEntity getEntity()
    {
        return entity;
    }
}
