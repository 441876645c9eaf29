/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.brokers.stamps;

import java.io.File;
import java.util.Queue;

import net.dalmedex.icebox.palette.insertion.InserterFactory;
import net.dalmedex.icebox.palette.instawallworker.InstawallMode;
import net.dirtt.icelib.main.DrawMode;
import net.dirtt.icebox.Render2D;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.ui.StyleInterface;

/** A stamp of a wall style: loading it builds the style's entities into a session drawing. */
public class ISFStampImple extends StampImple {

	private final StyleInterface style;
	private Solution loaded;

	public ISFStampImple(File file, String styleName, String styleDesc, double price, Queue<String> path, InstawallMode instawallMode,
			StyleInterface style, boolean userStyle, boolean isSessionStyle, boolean isShippedStyle) {
		super(styleName, styleDesc, path, null);
		this.style = style;
	}

	@Override
	public boolean isISF() {
		return true;
	}

	public boolean isLoaded() {
		return loaded != null;
	}

	public void load() {
		Solution solution = new Solution();
		loadStyle(solution, style);
		postLoad(solution);
		loaded = solution;
	}

	public void loadStyle(Solution solution, StyleInterface style) {
	}

	protected void postLoad(Solution solution) {
	}

	@Override
	public void stampInto(Render2D render2D) {
		if (!isLoaded()) {
			load();
		}
		InserterFactory.getInserter(loaded, DrawMode.STAMP).insert(loaded, render2D);
	}
}
