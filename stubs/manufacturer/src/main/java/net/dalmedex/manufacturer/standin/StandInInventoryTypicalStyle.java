/*
 * STAND-IN for a manufacturer plug-in of the host program (stubs/manufacturer): it registers the
 * ICEcycle configuration, typicals and existing-entity counting of one manufacturer. The real
 * manufacturer plug-ins are not part of this project.
 */
package net.dalmedex.manufacturer.standin;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icecore.inventory.Inventory;
import net.dalmedex.icecore.inventory.InventoryTypical;
import net.dalmedex.icecore.inventory.InventoryTypicalStyle;
import net.dalmedex.icecore.inventory.StyleNameGroup;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XmlFileUtilities;

/** A style typical: one wall segment of a given length and option, saved as its segment. */
public class StandInInventoryTypicalStyle extends InventoryTypicalStyle<StandInStyle, StandInWallSegment> {

	private static final String SEGMENT_TAG = "segment";

	public StandInInventoryTypicalStyle() {
	}

	public StandInInventoryTypicalStyle(StandInWallSegment segment) {
		super(segment);
		setStyle(new StandInStyle(segment.getCurrentOption().getName(), segment));
	}

	@Override
	protected void loadStyle(TypeObject type, OptionObject option) {
		StandInWallSegment segment = new StandInWallSegment();
		segment.setCurrentOption(option);
		setWallSegment(segment);
		setStyle(new StandInStyle(option.getName(), segment));
	}

	@Override
	public void finalizeNewStyle(String newStyleName) {
		setStyle(new StandInStyle(newStyleName, getWallSegment()));
	}

	@Override
	public void setFieldInfoFromXML(Node node, PersistentFileManager.FileReader reader, Inventory stock) {
		Node segmentNode = XmlFileUtilities.findChildNodeByName(SEGMENT_TAG, node);
		Node wall = XmlFileUtilities.findChildNodeByName(StandInWallSegment.class.getName(), segmentNode);
		loadStyle(null, Solution.optionObjectByName(XmlFileUtilities.getStringValueFromXML("option", wall, null)));
		getWallSegment().setLength(XmlFileUtilities.getFloatValueFromXML("length", wall, 0f));
	}

	@Override
	protected void addText(StringBuffer text, String configurationLabel) {
		text.append(getStyle().getStyleDesc());
	}

	@Override
	protected InventoryTypical createCopy(String oldReferenceTag, StyleNameGroup stylizer) {
		StandInWallSegment segment = (StandInWallSegment) getWallSegment().clone();
		return new StandInInventoryTypicalStyle(segment);
	}
}
