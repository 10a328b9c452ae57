package net.elletix.gui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs a test body on the event thread and rethrows what it throws.
 */
public class Edt {

	public interface Body {
		void run() throws Exception;
	}

	public static void run(final Body body) throws Exception {
		final Exception[] failure = new Exception[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					body.run();
				} catch (final Exception e) {
					failure[0] = e;
				}
			});
		} catch (final InvocationTargetException e) {
			throw (Error) e.getCause();
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
