/*
 * Supplies the menu controls for stock tags: two solution-setting check boxes and an action that
 * picks the maximum number of stock tags shown in plan. Each control logs its action and applies
 * the change, then marks the solution for redraw and fires model events so the plan updates. The
 * maximum is written inside a Command scheduled on the ICE console, and the caller waits for it to
 * finish.
 */
package net.dalmedex.icecore.inventory;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dirtt.appviews.AppView;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icecomponents.SolutionSettingIceCheckBox;
import net.dirtt.icecomponents.box.IceBoxAction;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.icecore.inventory.utils.ICEcycleUtilities;

import org.apache.log4j.Logger;

public class InventoryDialogMenus {

	private static Logger logger = Logger.getLogger(InventoryDialogMenus.class);

	/**
	 * After the superclass handles the setting, the solution is redrawn so that tags appear or
	 * disappear at once.
	 */
	public SolutionSettingIceCheckBox showStockTags =
			new SolutionSettingIceCheckBox("Show stock tags in plan", 24) {

				@Override
				public void commandActionPerformed(AppView av) {
					logger.info("Executing action: " + this.getActionInfo());
					super.commandActionPerformed(av);
					Solution solution = av.getSolution();
					solution.setDirtyForSolutionRedraw();
					solution.fireModelEvents();
				}

			};

	public SolutionSettingIceCheckBox haveIceAssignStock =
			new SolutionSettingIceCheckBox("Automatically use stock (DEMO)", 25) {

				@Override
				public void commandActionPerformed(AppView av) {
					logger.info("Executing action: " + this.getActionInfo());
					super.commandActionPerformed(av);
					Solution solution = av.getSolution();
					solution.setDirtyForSolutionRedraw();
					solution.fireModelEvents();
				}

			};

	public IceBoxAction setMaxStockPlanTagsAction = new IceBoxAction("Other...",
			null) {

		public void boxActionPerformed(IceBoxMainPanel panel) {
			logger.info("Executing action: " + getActionInfo());
			// The current maximum is preselected among the choices 0 through 10.
			int maxDisplayed = ICEcycleUtilities.getMaxStockPlanTags(panel.getSolution());
			Integer[] values = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
			int result = IceOptionPane.showOptionDialog(parentFrame, "Set the maximum number of stock tags shown in plan." +
					" When the combined stock tags exceed this number, ICE will display \'See Tag Rep.\'", "ICEcycle Max Stock Plan Tags",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, values, maxDisplayed);
			// A closed dialog leaves the setting unchanged. Otherwise result is used as an index
			// into values, so option index 3 sets a maximum of 3.
			if (result == JOptionPane.CLOSED_OPTION)
				return;
			setNumberOfStockTags(panel.getSolution(), values[result]);
		}
	};


	/**
	 * Assigned in the constructor after the field initializers have run. The action reads it only
	 * when performed, so it sees the assigned frame.
	 */
	private JFrame parentFrame;

	public InventoryDialogMenus(JFrame mainFrame) {
		this.parentFrame = mainFrame;
	}

	/**
	 * Runs the change as a command and blocks until it has executed; doAction reports success
	 * every time.
	 */
	public void setNumberOfStockTags(final Solution solution, final int choice) {
		Command setStockTagCommand = new Command(solution, false) {
			@Override
			protected boolean doAction() throws CommandException {
				ICEcycleUtilities.setMaxStockPlanTags(solution, choice);
				solution.setDirtyForSolutionRedraw();
				solution.fireModelEvents();
				return true;
			}
		};
		setStockTagCommand.scheduleExecuteAndWait(CommandModule.getIceConsole());
	}
}
