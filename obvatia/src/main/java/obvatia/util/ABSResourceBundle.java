/*
 * Wraps a ResourceBundle so that a missing key never throws: the lookup returns the key itself
 * instead.
 */
package obvatia.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ABSResourceBundle {
	private final ResourceBundle bundle;

	private ABSResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * ResourceBundle.getBundle still throws MissingResourceException when no bundle of that name
	 * exists.
	 */
	public static ABSResourceBundle getBundle(String name) {
		return new ABSResourceBundle(ResourceBundle.getBundle(name));
	}

	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
