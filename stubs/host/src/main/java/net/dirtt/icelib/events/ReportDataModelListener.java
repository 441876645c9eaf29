/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.events;

/** A report that recompiles when the drawing changes. */
public interface ReportDataModelListener extends DataModelListener {
	void destroy();

	int getCompilationPriority();
}
