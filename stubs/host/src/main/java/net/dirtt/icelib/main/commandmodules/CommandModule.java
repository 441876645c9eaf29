/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main.commandmodules;

/** The host's command console, which runs commands one at a time. */
public class CommandModule {

	private static final CommandModule ICE_CONSOLE = new CommandModule();

	public static CommandModule getIceConsole() {
		return ICE_CONSOLE;
	}
}
