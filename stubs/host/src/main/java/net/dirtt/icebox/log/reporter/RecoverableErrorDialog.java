/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox.log.reporter;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dirtt.icelib.main.Solution;

/** A plain dialog telling of an error; its texts come from the hooks when it is first shown. */
public class RecoverableErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final String message;
	private final Exception exception;
	private boolean built;

	public RecoverableErrorDialog(JFrame owner, boolean modal, String source, Solution solution, Exception exception, String message) {
		super(owner, modal);
		this.exception = exception;
		this.message = message;
	}

	public RecoverableErrorDialog(JFrame owner, boolean modal, String source, Solution solution, Exception exception) {
		this(owner, modal, source, solution, exception, exception.getMessage());
	}

	protected String getErrorDescription() {
		return message;
	}

	protected String getContinueWorkingText() {
		return "You can continue working.";
	}

	protected String getIncludeReproduceText() {
		return "";
	}

	protected String getDialogTitle() {
		return "Error";
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !built) {
			built = true;
			setTitle(getDialogTitle());
			JPanel panel = new JPanel(new GridLayout(0, 1));
			panel.add(new JLabel(String.valueOf(getErrorDescription())));
			panel.add(new JLabel(getContinueWorkingText()));
			panel.add(new JLabel(getIncludeReproduceText()));
			JButton close = new JButton("Close");
			close.addActionListener(e -> dispose());
			panel.add(close);
			getContentPane().add(panel);
			pack();
		}
		super.setVisible(visible);
	}
}
