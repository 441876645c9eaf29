/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icecomponents.box;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;

/** A host menu action on the main panel; chosen from a menu, it runs on the panel it was put in with. */
public abstract class IceBoxAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public IceBoxAction(String name, Icon icon) {
		super(name, icon);
	}

	public abstract void boxActionPerformed(IceBoxMainPanel panel);

	@Override
	public void actionPerformed(ActionEvent e) {
		boxActionPerformed(IceBoxApp.getMainPanel());
	}

	public boolean isVisible() {
		return true;
	}

	public String getActionInfo() {
		return String.valueOf(getValue(NAME));
	}

	public void populateView(JMenu menu, IceBoxMainPanel panel) {
		JMenuItem item = new JMenuItem(getActionInfo());
		item.addActionListener(e -> boxActionPerformed(panel));
		item.setVisible(isVisible());
		menu.add(item);
	}
}
