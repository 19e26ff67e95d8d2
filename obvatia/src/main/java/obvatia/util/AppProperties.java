/*
 * Loads the settings once, on first use, into one shared Properties object; lookups check system
 * properties first.
 */
package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The settings of obvatia.properties: the default copy on the classpath, then the one in the
 * working folder, then -Dkey=value.
 */
public final class AppProperties {
	private static Properties properties;

	private AppProperties() {
	}

	/**
	 * Synchronized so that concurrent first calls load only once. The working-folder file is
	 * loaded into the same object, so its keys replace those of the classpath copy. An IOException
	 * leaves properties null, so the next call tries again.
	 */
	private static synchronized Properties load() {
		if (properties == null) {
			Properties p = new Properties();
			try (InputStream in = AppProperties.class.getResourceAsStream("/obvatia.properties")) {
				if (in != null) {
					p.load(in);
				}
				if (Files.isRegularFile(Paths.get("obvatia.properties"))) {
					try (InputStream local = new FileInputStream("obvatia.properties")) {
						p.load(local);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			properties = p;
		}
		return properties;
	}

	public static String get(String key) {
		// An unset key yields "". load() runs even when a system property answers.
		return System.getProperty(key, load().getProperty(key, ""));
	}
}
