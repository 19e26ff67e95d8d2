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
		return DayOfWeek.of(wrapABSDayOfWeek(absDayOfWeek)).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	/** 0 (the day before Monday) wraps to Sunday, as callers subtract 1 from Monday. */
	public static int wrapABSDayOfWeek(int absDayOfWeek) {
		return Math.floorMod(absDayOfWeek - 1, 7) + 1;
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

	/** 0, which fromDateToLong gives for no date, converts back to null. */
	public static Date fromLongToDate(long time) {
		return time == 0 ? null : new Date(time);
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

	/**
	 * A report row with the last days of the four periods before the date in dateValue1 to
	 * dateValue4: an amount dated after dateValue1 is current, up to dateValue1 30 days old, and so
	 * on to 120 days up to dateValue4. Aging per month (2) counts calendar months, so the first
	 * period ends on the last day of the month before; the other methods count whole months back
	 * from the date. The callers all fill statement rows (forStatement true).
	 */
	public static ReportParam fillDateValuesForAggingMethodPerMonth(Date date, int arAgingMethod, boolean forStatement)
			throws ServerArchipelException {
		ReportParam rp = new ReportParam();
		if (date == null) {
			return rp;
		}
		LocalDate d = date.toLocalDate();
		Date[] ends = new Date[4];
		for (int i = 0; i < ends.length; i++) {
			ends[i] = Date.valueOf(arAgingMethod == 2 ? d.withDayOfMonth(1).minusMonths(i).minusDays(1) : d.minusMonths(i + 1));
		}
		rp.setDateValue1(ends[0]);
		rp.setDateValue2(ends[1]);
		rp.setDateValue3(ends[2]);
		rp.setDateValue4(ends[3]);
		return rp;
	}
}
