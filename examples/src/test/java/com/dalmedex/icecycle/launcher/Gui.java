package com.dalmedex.icecycle.launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the launcher's windows as a user does: finds windows and components, types and clicks on
 * the event thread, and waits for what the plug-in shows.
 */
public class Gui {

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static void onEdt(Runnable task) throws Exception {
		onEdt(() -> {
			task.run();
			return null;
		});
	}

	/** Starts a task on the event thread without waiting, for one that opens a modal dialog. */
	public static void later(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/** Waits up to ten seconds for a showing window whose title matches. */
	public static Window window(String title) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && title.equals(w instanceof JDialog ? ((JDialog) w).getTitle()
						: w instanceof JFrame ? ((JFrame) w).getTitle() : null)) {
					return w;
				}
			}
			return null;
		}, "window " + title);
	}

	/** Waits for a message box, answers it with its first button and gives its text. */
	public static String answerMessage() throws Exception {
		JOptionPane pane = await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					List<JOptionPane> panes = all(w, JOptionPane.class);
					if (!panes.isEmpty()) {
						return panes.get(0);
					}
				}
			}
			return null;
		}, "a message");
		String text = String.valueOf(pane.getMessage());
		onEdt(() -> button(pane, b -> true).doClick());
		return text;
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	public static AbstractButton button(Container root, Predicate<AbstractButton> which) {
		for (AbstractButton b : all(root, AbstractButton.class)) {
			if (which.test(b)) {
				return b;
			}
		}
		throw new AssertionError("no such button");
	}

	public static AbstractButton button(Container root, String text) {
		return button(root, b -> text.equals(b.getText()));
	}

	public static <T> T await(Callable<T> probe, String what) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T value = probe.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
