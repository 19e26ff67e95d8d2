package obvatia.util;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obvatia.exceptions.ExceptionHandlerServer;

/** Shows an error to the user in a dialog and logs it; without a display it only logs. */
public final class ExceptionHandler {
	private ExceptionHandler() {
	}

	public static void handle(Exception e) {
		handle(e, e.getMessage());
	}

	public static void handle(Exception e, String message) {
		ExceptionHandlerServer.handle(e, message);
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
