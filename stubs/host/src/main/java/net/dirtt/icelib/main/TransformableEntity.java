/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.util.ArrayList;
import java.util.Collection;

import net.dalmedex.icecore.inventory.InventoryLineListener;
import net.dalmedex.icecore.inventory.InventoryPlanTagManager;
import net.dirtt.utilities.Pair;

/**
 * A placed entity: it has a place in a drawing and the options it may be switched to. It
 * hears its ICEcycle stock tags, which its plan tag shows.
 */
public class TransformableEntity extends TypeableEntity implements InventoryLineListener {

	private InventoryPlanTagManager tagManager = new InventoryPlanTagManager(this);

	private Collection<OptionObject> possibleOptions = new ArrayList<>();

	@Override
	public void setStockTags(Collection<Pair<String, String>> stockTags) {
		tagManager.setStockTags(stockTags);
	}

	public InventoryPlanTagManager getTagManager() {
		return tagManager;
	}

	@Override
	public Object clone() {
		TransformableEntity copy = (TransformableEntity) super.clone();
		copy.tagManager = new InventoryPlanTagManager(copy);
		copy.possibleOptions = new ArrayList<>(possibleOptions);
		return copy;
	}

	/** The stand-in's plan is redrawn on every model event, so nothing is kept dirty. */
	public void setDirty() {
	}

	public void setMyElevationsDirty() {
	}

	/** The drawing this entity is in, or null. */
	public Solution getSolution() {
		EntityObject e = this;
		while (e != null && !(e instanceof Solution)) {
			e = e.getParentEntity();
		}
		return (Solution) e;
	}

	public Collection<OptionObject> getPossibleOptions() {
		return possibleOptions;
	}

	/** The stand-in's entities have no size. */
	public float getXDimension() {
		return 0;
	}

	public float getYDimension() {
		return 0;
	}

	public float getZDimension() {
		return 0;
	}
}
