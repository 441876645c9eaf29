/*
 * Turns an inventory typical style into a palette stamp. It first prepares the style: the folder
 * category comes from the palette path, and the frame structure's id becomes the style name. Those
 * style values then go into a new StockStyleStampImple.
 */
package net.dalmedex.icecore.inventory.palette.brokers;

import java.util.Queue;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.ui.StyleInterface;
import net.dalmedex.icebox.palette.instawallworker.InstawallMode;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.InventoryTypicalStyle;
import net.dalmedex.icecore.inventory.palette.brokers.stamps.StockStyleStampImple;
import net.dalmedex.industry.walls.AbstractWallSegment;

public class StockStyleStampBroker {
	
	public StockStyleStampImple createStamp(	InventoryReport report, 
											InventoryTypicalStyle<? extends StyleInterface, ? extends AbstractWallSegment> styleTypical,
											Queue<String> path,
											String referenceTag
											) {

		StyleInterface style = styleTypical.getStyle();
		
		// Always true for stock style stamps, and passed through as the stamp's session flag.
		boolean isSessionStyle = true;
		// A style counts as shipped when it cannot be edited or is a master style from the
		// database.
		boolean isShippedStyle = !style.isEditable() || style.isMasterStyleFromDB();
		
		// update catagory
		style.setFolderCategory(convertToFolderCategory(path));
		
		// give the frame structure the style name as its id
		((EntityObject) (Object) style.getStyleFrameStructure()).setId(style.getStyleName());
		
		return new StockStyleStampImple(	report,
																referenceTag,
																styleTypical,
											                    null,
											                    style.getStyleName(),
											                    style.getStyleDesc(),
											                    0, // price
											                    path,         				
											                    InstawallMode.NO,
											                    style,         			
											                    style.isUserStyle(),
											                    isSessionStyle,
											                    isShippedStyle 
												);
	}
	
	private String convertToFolderCategory(Queue<String> path) {
		StringBuffer sb = new StringBuffer();
		
		// Iterating a Queue with for-each leaves its elements in place, so the path is still whole
		// when it is handed to the stamp afterwards.
		for (String s: path) {
			 sb.append(s);
			 sb.append("/");
		}
		
		// Each element is followed by a slash, so ["modular", "doors"] gives "modular/doors/" and
		// an empty path gives an empty string.
		return sb.toString(); // eg "modular/"
		
	}
}
