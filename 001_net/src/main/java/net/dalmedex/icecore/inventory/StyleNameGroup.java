/*
 * Collects styles under their current name, then gives each one a new name. finalizeNewStyles
 * joins the name, a reference tag and a 1-based index that counts within each name's group. add
 * must be called for every style before finalize.
 */
package net.dalmedex.icecore.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.dirtt.icelib.ui.StyleInterface;
import net.dalmedex.industry.walls.AbstractWallSegment;

public class StyleNameGroup {
	
	private Map<String, Collection<InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment>>> nameMap = 
		new HashMap<String, Collection<InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment>>>();
	
	/**
	 * Styles added under the same name are kept in insertion order, and the same style can be
	 * added twice.
	 */
	public void add(String styleName, InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment> style) {
		Collection<InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment>> styles = nameMap.get(styleName);
		if(styles == null) {
			styles = new ArrayList<InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment>>();
			nameMap.put(styleName, styles);
		}
		
		styles.add(style);
	}
	
	public void finalizeNewStyles(String referenceTag) {
		// The order of names follows the HashMap and is not fixed, but each index depends only on
		// the style's position within its own name's list.
		for(String styleName: nameMap.keySet()) {
			
			// Append the reference tag and a running index to every style sharing this name
			int index = 1;
			for(InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment> style: nameMap.get(styleName)) {
				
					// For example, two "Oak" styles with tag "R2" become "Oak R2 1" and "Oak R2
					// 2", and the index starts at 1 again for the next name.
					String newStyleName = styleName + " " + referenceTag + " " + index;
				
				style.finalizeNewStyle(newStyleName);
				
				index++;
			}
			
			
		}
	}
	
}
