/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.brokers.stamps;

import java.util.Queue;

import javax.swing.ImageIcon;

import net.dalmedex.icebox.palette.insertion.InserterFactory;
import net.dirtt.icelib.main.DrawMode;
import net.dirtt.icebox.Render2D;
import net.dirtt.icelib.main.Solution;

/** A stamp of a drawing held in this session: stamping it copies the drawing's entities. */
public class SessionStampImple extends StampImple {

	private final Solution solution;

	public SessionStampImple(Solution solution, String id, String description, double price, Queue<String> path, ImageIcon icon) {
		super(id, description, path, icon);
		this.solution = solution;
	}

	public Solution getSolution() {
		return solution;
	}

	@Override
	public void stampInto(Render2D render2D) {
		InserterFactory.getInserter(solution, DrawMode.STAMP).insert(solution, render2D);
	}
}
