/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

/** The host's file manager; its reader and writer are only handed through the XML calls. */
public class PersistentFileManager {

	public static class FileReader {
	}

	public static class FileWriter {
	}
}
