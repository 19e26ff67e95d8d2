/*
 * Resolves the program's folders from AppProperties settings and creates each folder, with its
 * parents, whenever it is asked for.
 */
package obvatia.util;

import java.io.File;

/** The program's folders from obvatia.properties, each ending with a separator. */
public final class ABSFolders {
	private static final ABSFolders INSTANCE = new ABSFolders();

	private ABSFolders() {
	}

	public static ABSFolders getInstance() {
		return INSTANCE;
	}

	/**
	 * An unset key gives "" and creates nothing. Otherwise mkdirs runs on every call, and
	 * File.separator is appended unless the path already ends with "/" or the separator.
	 */
	private static String folder(String key) {
		String folder = AppProperties.get(key);
		if (folder.isEmpty()) {
			return "";
		}
		new File(folder).mkdirs();
		return folder.endsWith("/") || folder.endsWith(File.separator) ? folder : folder + File.separator;
	}

	public String getLogFolder() {
		return folder("folder.log");
	}

	public String getSQLScriptsLogFolder() {
		return folder("folder.sqlscriptslog");
	}

	public String getPDFSpoolFolder() {
		return folder("folder.pdfspool");
	}
}
