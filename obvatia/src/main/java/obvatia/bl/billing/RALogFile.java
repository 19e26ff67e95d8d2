/*
 * Appends text lines to a named file, opening and closing it on each write; level 3 lines get an
 * "ERROR: " prefix, and write failures are only logged.
 */
package obvatia.bl.billing;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import obvatia.exceptions.ExceptionHandlerServer;

public class RALogFile {
	private static final int LEVEL_ERROR = 3;

	private final String fileName;

	public RALogFile(String fileName) {
		this.fileName = fileName;
	}

	public void write(String line) {
		write(line, 1);
	}

	public void write(String line, int level) {
		// Append mode keeps earlier lines, and try-with-resources closes the writer after every
		// line.
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true))) {
			out.println(level == LEVEL_ERROR ? "ERROR: " + line : line);
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot write to " + fileName);
		}
	}
}
