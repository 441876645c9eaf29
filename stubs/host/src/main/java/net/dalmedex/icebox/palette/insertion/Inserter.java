/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.insertion;

import net.dirtt.icebox.Render2D;
import net.dirtt.icelib.main.Solution;

/** Inserts a drawing's entities into the drawing of a plan view. */
public interface Inserter {
	void insert(Solution target, Render2D render2D);
}
