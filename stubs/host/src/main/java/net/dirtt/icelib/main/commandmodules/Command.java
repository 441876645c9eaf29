/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

/** A change to a drawing, run on the command console. */
public abstract class Command {

	private final Solution solution;

	public Command(Solution solution, boolean undoable) {
		this.solution = solution;
	}

	protected abstract boolean doAction() throws CommandException;

	public Solution getSolution() {
		return solution;
	}

	/** Runs the command on the console, one command at a time, and returns when it is done. */
	public void scheduleExecuteAndWait(CommandModule console) {
		synchronized (console) {
			try {
				doAction();
			} catch (CommandException e) {
				System.err.println("Command failed: " + e.getMessage());
			}
		}
	}
}
