/*
 * Holds a charge schedule's type and three day settings (day of month, day of week in month and
 * day of week) as ints. They start at 0 and are stored exactly as set, and nothing in this class
 * combines them.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class CreditCardChargeSchedule extends PersistentObject {
	private int type;
	private int dayOfMonth;
	private int dayOfWeekInMonth;
	private int dayOfWeek;

	public CreditCardChargeSchedule() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfWeekInMonth() {
		return dayOfWeekInMonth;
	}

	public void setDayOfWeekInMonth(int dayOfWeekInMonth) {
		this.dayOfWeekInMonth = dayOfWeekInMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
}
