/*
 * Static logging entry points that all write to the obvatia.server logger. Errors are logged with
 * stack traces, warnings with only the exception's text, and other messages at info.
 */
package obvatia.exceptions;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** The server's error log (log4j). */
public final class ExceptionHandlerServer {
	private static final Logger LOG = Logger.getLogger("obvatia.server");

	private ExceptionHandlerServer() {
	}

	public static void handle(Exception e) {
		handle(e, e.getMessage());
	}

	public static void handle(Exception e, String message) {
		LOG.error(message, e);
	}

	public static void handleWithLogOnly(Exception e, String message) {
		// The exception's toString is concatenated into the message, so no stack trace is logged.
		LOG.warn(message + " " + e);
	}

	public static void writeExceptionToLog(Exception e, String message) {
		LOG.error(message, e);
	}

	public static void addToLogOnly(String message) {
		LOG.info(message);
	}

	public static void addToLog(String message) {
		LOG.info(message);
	}

	/** level 1 information, 2 warning, anything else error. */
	public static void addToLog(String message, int level) {
		// For example, 2 logs at WARN, while 0 or 3 log at ERROR.
		LOG.log(level == 1 ? Level.INFO : level == 2 ? Level.WARN : Level.ERROR, message);
	}

	public static void addToLog(String message, boolean withTime, int level, boolean flush) {
		// withTime and flush are ignored; only the message and the level are passed on.
		addToLog(message, level);
	}
}
