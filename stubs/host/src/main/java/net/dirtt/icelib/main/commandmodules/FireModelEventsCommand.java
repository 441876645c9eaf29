/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icelib.main.Solution;

/** Tells the drawing's listeners that it changed. */
public class FireModelEventsCommand extends Command {

	public FireModelEventsCommand(Solution solution, boolean undoable) {
		super(solution, undoable);
	}

	@Override
	protected boolean doAction() {
		getSolution().fireModelEvents();
		return true;
	}
}
