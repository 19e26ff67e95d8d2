/*
 * Returns a new Calendar for the default time zone and locale on each call.
 */
package obvatia.util;

import java.util.Calendar;

public final class ABSCalendar {
	private ABSCalendar() {
	}

	public static Calendar getInstance() {
		return Calendar.getInstance();
	}
}
