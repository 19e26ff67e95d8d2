package obvatia.util;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.exceptions.ServerArchipelException;

/**
 * ABS weekdays run from 1 = Monday to 7 = Sunday.
 */
public final class ABSDateUtils {

	private ABSDateUtils() {
	}

	public static int getABSDayOfWeek(Date date) {
		return date.toLocalDate().getDayOfWeek().getValue();
	}

	public static String getDayOfTheWeek(int absDayOfWeek) {
		// 0 (the day before Monday) wraps to Sunday, as callers subtract 1 from Monday.
		int day = Math.floorMod(absDayOfWeek - 1, 7) + 1;
		return DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	public static Date getLastMonthDate(Date date) {
		LocalDate d = date.toLocalDate();
		return Date.valueOf(d.withDayOfMonth(d.lengthOfMonth()));
	}

	public static Date getDateFirstDayOfMonth(Date date) {
		return Date.valueOf(date.toLocalDate().withDayOfMonth(1));
	}

	public static Date getDatePlusDays(Date date, int days) {
		return Date.valueOf(date.toLocalDate().plusDays(days));
	}

	public static int compareSQLDates(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
		}
		return d1.toLocalDate().compareTo(d2.toLocalDate());
	}

	public static Date fromLongToDate(long time) {
		return new Date(time);
	}

	public static long fromDateToLong(Date date) {
		return date == null ? 0 : date.getTime();
	}

	public static List<Long> fromDateListToLongList(List<Date> dates) {
		if (dates == null) {
			return null;
		}
		List<Long> result = new ArrayList<Long>(dates.size());
		for (Date d : dates) {
			result.add(Long.valueOf(fromDateToLong(d)));
		}
		return result;
	}

	public static ReportParam fillDateValuesForAggingMethodPerMonth(Date date, int arAgingMethod, boolean forStatement)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
