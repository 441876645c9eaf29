/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.palette.insertion;

import net.dirtt.icelib.main.DrawMode;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;

public class InserterFactory {

	/** An inserter that stamps copies of a drawing's entities into the plan view's drawing. */
	public static Inserter getInserter(Solution source, DrawMode mode) {
		return (stamped, render2D) -> {
			Solution target = render2D.getSolution();
			for (EntityObject entity : stamped.getChildrenVector()) {
				target.addEntity((EntityObject) entity.clone());
			}
			target.fireModelEvents();
		};
	}
}
