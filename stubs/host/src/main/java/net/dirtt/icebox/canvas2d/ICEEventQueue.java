/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icebox.canvas2d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the queued tasks one after another on the host's event queue thread. */
public class ICEEventQueue {

	private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ICEEventQueue");
		thread.setDaemon(true);
		return thread;
	});

	public static void scheduleEvent(IceQueueExecutable task) {
		QUEUE.execute(() -> {
			try {
				task.executeTask();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		});
	}
}
