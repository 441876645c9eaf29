/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.menus.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.dirtt.icelib.main.Solution;

/**
 * A command on the drawing; choosing it runs commandActionPerformed, and when that changed the
 * drawing, the drawing's model events fire.
 */
public class CommandIceEvent extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Solution solution;

	public CommandIceEvent(Solution solution, String text) {
		super(text);
		this.solution = solution;
	}

	public boolean commandActionPerformed(ActionEvent e) {
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (commandActionPerformed(e)) {
			solution.fireModelEvents();
		}
	}
}
