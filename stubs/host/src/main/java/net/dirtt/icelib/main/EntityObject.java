/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.dirtt.icelib.main.attributes.Attribute;
import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportNode;

/**
 * A node of the drawing's entity tree: its children, its current option, whether it is existing
 * (reused) stock, and its attributes.
 */
public class EntityObject implements Cloneable {

	public static final String OPTION = "Option";

	private String id;
	private EntityObject parent;
	private Vector<EntityObject> children = new Vector<>();
	private OptionObject currentOption;
	private boolean existing;
	private Map<String, Attribute> attributes = new LinkedHashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Vector<EntityObject> getChildrenVector() {
		return children;
	}

	public EntityObject getParentEntity() {
		return parent;
	}

	public void addToTree(EntityObject child) {
		child.parent = this;
		children.add(child);
	}

	/** Takes this entity out of the tree it is in. */
	public void destroy() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	public OptionObject getCurrentOption() {
		return currentOption;
	}

	/** The option is also the entity's "Option" indicator attribute. */
	public void setCurrentOption(OptionObject currentOption) {
		this.currentOption = currentOption;
		if (currentOption != null) {
			attributes.put(OPTION, new Attribute(OPTION, currentOption.getName(), true));
		}
	}

	public boolean isExisting() {
		return existing;
	}

	public void setExisting(boolean existing) {
		this.existing = existing;
	}

	/** The stand-in keeps no undo history, so it needs no modified flag. */
	public void setModified(boolean modified) {
	}

	public boolean shouldBeComparedForStock() {
		return currentOption != null;
	}

	public int getCount() {
		return 1;
	}

	/** Applying the "Option" indicator switches the entity to that option. */
	public void applyChangesForAttribute(String key, String value) {
		if (OPTION.equals(key)) {
			setCurrentOption(Solution.optionObjectByName(value));
		} else {
			attributes.put(key, new Attribute(key, value, false));
		}
	}

	public int getAttributeValueAsInt(String key, int defaultValue) {
		Attribute attribute = attributes.get(key);
		return attribute == null ? defaultValue : Integer.parseInt(attribute.getValueAsString());
	}

	public Map<String, Attribute> getAttributeHashMap() {
		return attributes;
	}

	/** This entity and all below it. */
	public int getNumberOfEntitiesToSave() {
		int count = 1;
		for (EntityObject child : children) {
			count += child.getNumberOfEntitiesToSave();
		}
		return count;
	}

	public ReportNode getBucketInReport(Report report) {
		return report.getBucket(this);
	}

	/** This entity, then its children level by level. */
	public Iterator<EntityObject> getBreadthFirstEnumerationIterator() {
		List<EntityObject> order = new ArrayList<>();
		Deque<EntityObject> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			EntityObject next = queue.poll();
			order.add(next);
			queue.addAll(next.children);
		}
		return order.iterator();
	}

	/** The descendants that are instances of the class; deep looks below the children too. */
	public Collection getChildrenByClass(Class clazz, boolean deep, boolean unused) {
		List<EntityObject> found = new ArrayList<>();
		Iterator<EntityObject> all = getBreadthFirstEnumerationIterator();
		all.next();
		while (all.hasNext()) {
			EntityObject e = all.next();
			if ((deep || e.parent == this) && clazz.isInstance(e)) {
				found.add(e);
			}
		}
		return found;
	}

	public EntityObject getFirstChildByClass(Class clazz, boolean deep) {
		Collection found = getChildrenByClass(clazz, deep, false);
		return found.isEmpty() ? null : (EntityObject) found.iterator().next();
	}

	/** A copy of this entity and its subtree, outside any tree. */
	@Override
	public Object clone() {
		try {
			EntityObject copy = (EntityObject) super.clone();
			copy.parent = null;
			copy.attributes = new LinkedHashMap<>(attributes);
			copy.children = new Vector<>();
			for (EntityObject child : children) {
				copy.addToTree((EntityObject) child.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
