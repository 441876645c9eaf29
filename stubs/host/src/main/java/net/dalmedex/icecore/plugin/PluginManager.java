/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icecore.plugin;

import com.dalmedex.icecycle.plugin.ICEcycleCustomizer;

/** The host's plug-in manager; it owns the one ICEcycle customizer that manufacturer plug-ins register with. */
public class PluginManager {

	private static final ICEcycleCustomizer ICECYCLE_CUSTOMIZER = new ICEcycleCustomizer();

	public static ICEcycleCustomizer getICEcycleCustomizer() {
		return ICECYCLE_CUSTOMIZER;
	}
}
