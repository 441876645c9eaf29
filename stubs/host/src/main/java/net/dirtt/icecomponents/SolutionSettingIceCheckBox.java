/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icecomponents;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import net.dirtt.IceApp;
import net.dirtt.appviews.AppView;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icelib.main.SolutionSetting;

/** A menu check box bound to one of the drawing's settings, which it toggles. */
public class SolutionSettingIceCheckBox {

	private final String text;
	private final int settingIndex;

	public SolutionSettingIceCheckBox(String text, int settingIndex) {
		this.text = text;
		this.settingIndex = settingIndex;
	}

	public void commandActionPerformed(AppView appView) {
		SolutionSetting setting = appView.getSolution().getSolutionSetting();
		setting.setSetting(settingIndex, !setting.getSetting(settingIndex));
	}

	public String getActionInfo() {
		return text;
	}

	public void populateView(JMenu menu, IceBoxMainPanel panel) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text,
				panel.getSolution().getSolutionSetting().getSetting(settingIndex));
		item.addActionListener(e -> {
			commandActionPerformed(new AppView(IceApp.getAAppFrame(), panel.getSolution()));
			item.setSelected(panel.getSolution().getSolutionSetting().getSetting(settingIndex));
		});
		menu.add(item);
	}
}
