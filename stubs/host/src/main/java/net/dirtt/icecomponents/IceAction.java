/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icecomponents;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import net.dirtt.IceApp;
import net.dirtt.appviews.AppView;

/** A host menu action; chosen from a menu, it runs on the current drawing and main window. */
public abstract class IceAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public IceAction(String name, Icon icon) {
		super(name, icon);
	}

	public abstract void actionPerformed(AppView appView);

	@Override
	public void actionPerformed(ActionEvent e) {
		actionPerformed(new AppView(IceApp.getAAppFrame(), IceApp.getCurrentSolution()));
	}

	public boolean isVisible() {
		return true;
	}

	public String getActionInfo() {
		return String.valueOf(getValue(NAME));
	}
}
