/*
 * Shows rent prices with changes per week and maximum inventory in a table. It derives each row's
 * end date and whether it is current from the other rows of the same changes-per-week and
 * maximum-inventory group.
 */
package obvatia.models.customer.rentbm1cpwmax;

import java.sql.Date;
import java.time.LocalDate;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.swing.table.ABSTableModel;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;

/**
 * Columns 0 to 5 are those of every price table: start date, price, price list code and description, whether the price
 * is in force today, and its end date (the day before the next start of the same changes per week and maximum
 * inventory). Columns 6 to 9 are not used by rent prices. Then changes per week, maximum inventory, the coefficient and
 * the price with the coefficient.
 */
public class GenericRentChangePerWeekMaxInvPriceTableModel extends ABSTableModel {
	/**
	 * A null entry gets an empty header in getColumnName.
	 */
	private static final String[] COLUMNS = { "colStartDate", "colPrice", "Price_List", "colPriceListDescription",
			"colCurrent", "colEndDate", null, null, null, null, "No_of_Changes", "colMaxInv", "colCoefficient",
			"colPriceWithCoefficient" };
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("Prices_Res");

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column] == null ? "" : res.getString(COLUMNS[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 1:
		case 12:
		case 13:
			return Double.class;
		case 4:
			return Boolean.class;
		case 10:
		case 11:
			return Integer.class;
		default:
			return Object.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// && binds tighter than ||, so the editable columns are 0, 1, 10, 11 and 12.
		return column == 0 || column == 1 || column >= 10 && column <= 12;
	}

	@Override
	public Object getValueAt(int row, int column) {
		CustomerRentPrice price = (CustomerRentPrice) getObjectAt(row);
		switch (column) {
		case 0:
			return price.getStartDate();
		case 1:
			return price.getPrice();
		case 2:
			return price.getGeneralPriceList() == null ? res.getString("Customer_specific") : price.getGeneralPriceList().getCode();
		case 3:
			return price.getGeneralPriceList() == null ? null : price.getGeneralPriceList().getDescription();
		case 4:
			Date today = Date.valueOf(LocalDate.now());
			Date next = nextStartDate(price);
			// The row is current when it has started by today and the next start in its group is
			// after today. For example, a row that started yesterday with a next start tomorrow is
			// current, but if that next start is today it is not.
			return ABSDateUtils.compareSQLDates(price.getStartDate(), today) <= 0
					&& (next == null || ABSDateUtils.compareSQLDates(next, today) > 0);
		case 5:
			Date nextStart = nextStartDate(price);
			// The end date is the day before the next start, or null for the latest price in its
			// group.
			return nextStart == null ? null : ABSDateUtils.getDatePlusDays(nextStart, -1);
		case 10:
			return price.getChangesPerWeek();
		case 11:
			return price.getMaxInventory();
		case 12:
			return price.getCoefficient();
		case 13:
			// A coefficient of 0 gives an empty cell; otherwise, for example, price 10.0 with
			// coefficient 1.5 gives 15.0.
			return price.getCoefficient() == 0 ? null : price.getPrice() * price.getCoefficient();
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		CustomerRentPrice price = (CustomerRentPrice) getObjectAt(row);
		if (column == 0) {
			try {
				// Date.valueOf needs yyyy-[m]m-[d]d text. An invalid value leaves the start date
				// unchanged and returns before any event fires.
				price.setStartDate(Date.valueOf(String.valueOf(value).trim()));
			} catch (IllegalArgumentException e) {
				return;
			}
		} else if (column == 1) {
			price.setPrice(value == null ? 0 : ((Number) value).doubleValue());
		} else if (column == 10) {
			price.setChangesPerWeek(value == null ? 0 : ((Number) value).intValue());
		} else if (column == 11) {
			price.setMaxInventory(value == null ? 0 : ((Number) value).intValue());
		} else if (column == 12) {
			price.setCoefficient(value == null ? 0 : ((Number) value).doubleValue());
		}
		// Fires for every row because one row's start date, changes per week or maximum inventory
		// changes the end date and current flag of other rows in its group.
		fireTableRowsUpdated(0, getRowCount() - 1);
	}

	/**
	 * Finds the smallest start date that is strictly after this row's start among rows with the
	 * same changes per week and maximum inventory. Rows with an equal start are not counted. Each
	 * call scans every row.
	 */
	private Date nextStartDate(CustomerRentPrice price) {
		Date next = null;
		for (int i = 0; i < getRowCount(); i++) {
			CustomerRentPrice other = (CustomerRentPrice) getObjectAt(i);
			if (other.getChangesPerWeek() == price.getChangesPerWeek() && other.getMaxInventory() == price.getMaxInventory()
					&& ABSDateUtils.compareSQLDates(other.getStartDate(), price.getStartDate()) > 0
					&& (next == null || ABSDateUtils.compareSQLDates(other.getStartDate(), next) < 0)) {
				next = other.getStartDate();
			}
		}
		return next;
	}
}
