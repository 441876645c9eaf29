/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.common.ui;

import javax.swing.JFileChooser;

public class IceFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public IceFileChooser() {
		super();
	}

	public IceFileChooser(String directory) {
		super(directory);
	}
}
