/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class IceDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public IceDialog(JFrame owner) {
		super(owner);
	}
}
