package obvatia.util;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obvatia.exceptions.ExceptionHandlerServer;

/** Shows an error to the user in a dialog and logs it; without a display it only logs. */
public final class ExceptionHandler {
	private static final AtomicInteger errorCount = new AtomicInteger();

	private ExceptionHandler() {
	}

	/** How many errors were shown so far; a job that handles its own errors compares it before and after. */
	public static int getErrorCount() {
		return errorCount.get();
	}

	public static void handle(Exception e) {
		handle(e, e.getMessage());
	}

	public static void handle(Exception e, String message) {
		ExceptionHandlerServer.handle(e, message);
		errorCount.incrementAndGet();
		showDialog(message);
	}

	public static void handleWithDialog(Exception e, String message) {
		handle(e, message);
	}

	public static void handleWithLogOnly(Exception e, String message) {
		ExceptionHandlerServer.handleWithLogOnly(e, message);
	}

	private static void showDialog(String message) {
		if (!GraphicsEnvironment.isHeadless() && !Boolean.getBoolean("obvatia.server")) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message, "Error",
					JOptionPane.ERROR_MESSAGE));
		}
	}
}
