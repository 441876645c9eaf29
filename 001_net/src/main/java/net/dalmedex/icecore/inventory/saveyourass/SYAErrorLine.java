/*
 * Holds one inventory line whose order quantity changed, keeping the old and new quantities so the
 * signed change can be read per line or summed over a collection.
 */
package net.dalmedex.icecore.inventory.saveyourass;

import java.util.Collection;

public class SYAErrorLine {
	private String description;
	private String mfgDesc;
	private Collection<String> tags;
	private int oldOrderQuantity;
	private int newOrderQuantity;
	
	public SYAErrorLine(String description, String mfgDesc, Collection<String> tags, int oldOrderQuantity, int newOrderQuantity) {
		this.description = description;
		this.mfgDesc = mfgDesc;
		this.tags = tags;
		this.oldOrderQuantity = oldOrderQuantity;
		this.newOrderQuantity = newOrderQuantity;
	}

	public String getMfgDesc() {
		return mfgDesc;
	}

	public String getDescription() {
		return description;
	}

	public int getDifference() {
		// Positive when more are ordered now: old 3 and new 5 gives 2.
		return newOrderQuantity - oldOrderQuantity;
	}

	/**
	 * Returns 0 for an empty collection.
	 */
	static public int getTotalDifference(Collection<SYAErrorLine> errorLines) {
		int totalDifference = 0;
		for (SYAErrorLine line : errorLines) {
			totalDifference += line.getDifference();
		}
		return totalDifference;
	}

	public Collection<String> getTags() {
		return tags;
	}
}
