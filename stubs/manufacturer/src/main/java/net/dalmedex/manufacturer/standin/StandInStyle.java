/*
 * STAND-IN for a manufacturer plug-in of the host program (stubs/manufacturer): it registers the
 * ICEcycle configuration, typicals and existing-entity counting of one manufacturer. The real
 * manufacturer plug-ins are not part of this project.
 */
package net.dalmedex.manufacturer.standin;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.ui.StyleInterface;

/** A wall style made from one wall segment; it is used in a drawing that holds a segment of its option. */
public class StandInStyle implements StyleInterface {

	private final String name;
	private final StandInWallSegment frame;

	public StandInStyle(String name, StandInWallSegment frame) {
		this.name = name;
		this.frame = frame;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public boolean isMasterStyleFromDB() {
		return false;
	}

	/** The stand-in keeps no style folders: the palette files the stamp under its own path. */
	@Override
	public void setFolderCategory(String folderCategory) {
	}

	@Override
	public Object getStyleFrameStructure() {
		return frame;
	}

	@Override
	public String getStyleName() {
		return name;
	}

	@Override
	public String getStyleDesc() {
		return name + " (" + frame.getLength() + ")";
	}

	@Override
	public boolean isUserStyle() {
		return false;
	}

	@Override
	public boolean isUsingInSolution(Solution solution) {
		for (Object segment : solution.getChildrenByClass(StandInWallSegment.class, true, false)) {
			if (((StandInWallSegment) segment).getCurrentOption() == frame.getCurrentOption()) {
				return true;
			}
		}
		return false;
	}
}
