/*
 * Helpers for database script runs. They move finished scripts into a Completed folder beside each
 * one, and make a short hash of the server version.
 */
package obvatia.dal.session;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.CRC32;

import obvatia.bl.VersionDto;
import obvatia.exceptions.ServerArchipelException;

public final class DBToolUtils {
	private static final String COMPLETED_FOLDER = "Completed";

	private DBToolUtils() {
	}

	public static void moveOldScripts(List<File> scripts) throws ServerArchipelException {
		for (File script : scripts) {
			// The Completed folder is made next to each script. A failure stops the loop, and
			// earlier moves stay done.
			File completed = new File(script.getAbsoluteFile().getParentFile(), COMPLETED_FOLDER);
			try {
				Files.createDirectories(completed.toPath());
				Files.move(script.toPath(), new File(completed, script.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new ServerArchipelException("Can't move " + script.getName() + " to '" + COMPLETED_FOLDER + "' folder!", e.getMessage());
			}
		}
	}

	public static String getServerVersionHash(VersionDto version) {
		CRC32 crc = new CRC32();
		crc.update(version.toString(true, true).getBytes(StandardCharsets.UTF_8));
		// CRC32 yields an unsigned 32-bit value. %08x pads it to eight lowercase hex digits; for
		// example, 255 gives 000000ff.
		return String.format("%08x", crc.getValue());
	}
}
