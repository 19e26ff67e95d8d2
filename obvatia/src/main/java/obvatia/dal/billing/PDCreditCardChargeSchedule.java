/*
 * Reads CREDITCARDCHARGESCHEDULE rows and picks the customers of the session's plant whose charge
 * schedule falls on today. The date parts of today are computed in Java and bound as parameters.
 * The query returns each customer already filled with payment type, default invoice business unit,
 * billing profile number and the matching schedule.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * Schedule types: 1 a day of the month (the last day of a shorter month stands for the days it
 * lacks), 2 every day, 3 the nth weekday of the month, 4 a weekday (ABS weekdays, 1 = Monday),
 * 5 the day after the billing day, 6 the fixed pay dates. Types 5 and 6 are judged by the caller.
 */
@Repository
public class PDCreditCardChargeSchedule extends PersistenceDelegate<CreditCardChargeSchedule>
		implements IPDCreditCardChargeSchedule {
	/**
	 * These are the PAYMENTTYPE values the query accepts; customers with any other payment type
	 * are never returned.
	 */
	private static final int PAYMENT_TYPE_CREDIT_CARD = 2;
	private static final int PAYMENT_TYPE_ACH = 3;

	public PDCreditCardChargeSchedule() {
		super("CREDITCARDCHARGESCHEDULE", CreditCardChargeSchedule::new);
	}

	@Override
	protected void mapRow(ResultSet rs, CreditCardChargeSchedule schedule) throws SQLException {
		super.mapRow(rs, schedule);
		schedule.setType(rs.getInt("SCHEDULETYPE"));
		schedule.setDayOfMonth(rs.getInt("DAYOFMONTH"));
		schedule.setDayOfWeekInMonth(rs.getInt("DAYOFWEEKINMONTH"));
		schedule.setDayOfWeek(rs.getInt("DAYOFWEEK"));
	}

	@Override
	public List<Customer> getCustomerListScheduledForCurrentDateAndPlant() throws ServerArchipelException {
		LocalDate today = LocalDate.now();
		int day = today.getDayOfMonth();
		// A schedule day beyond the month's length is covered on the month's last day. On 28
		// February of a 28-day month the range is 28 to 31; on the 15th it is 15 to 15.
		int lastDayCovered = day == today.lengthOfMonth() ? 31 : day;
		// ISO weekday, from 1 for Monday to 7 for Sunday, compared against DAYOFWEEK for types 3
		// and 4.
		int weekday = today.getDayOfWeek().getValue();
		try {
			// AND binds tighter than OR, so each branch pairs a type with its own day test. A
			// customer with several matching schedule rows comes back once per row.
			return new ArrayList<>(jdbcTemplate.query("SELECT C.CUSTOMERNUMBER, C.NAME, C.PAYMENTTYPE,"
					+ " C.DEFAULTINVOICEBU_ID, B.PROFILENUMBER, S.* FROM CUSTOMER C"
					+ " JOIN CREDITCARDCHARGESCHEDULE S ON S.CUSTOMER_ID = C.CUSTOMER_ID"
					+ " LEFT JOIN CUSTOMERBILLINGINFO B ON B.CUSTOMER_ID = C.CUSTOMER_ID"
					+ " WHERE C.PLANT_ID = ? AND C.PAYMENTTYPE IN (?, ?) AND (S.SCHEDULETYPE IN (2, 5, 6)"
					+ " OR S.SCHEDULETYPE = 1 AND S.DAYOFMONTH BETWEEN ? AND ?"
					+ " OR S.SCHEDULETYPE = 3 AND S.DAYOFWEEK = ? AND S.DAYOFWEEKINMONTH = ?"
					+ " OR S.SCHEDULETYPE = 4 AND S.DAYOFWEEK = ?) ORDER BY C.CUSTOMERNUMBER", (rs, i) -> {
						// CUSTOMER_ID is read from S.*, which equals the customer's id through the
						// join condition.
						Customer customer = new Customer(rs.getLong("CUSTOMER_ID"));
						customer.setNumber(rs.getLong("CUSTOMERNUMBER"));
						customer.setName(rs.getString("NAME"));
						customer.setPaymentType(rs.getInt("PAYMENTTYPE"));
						if (rs.getObject("DEFAULTINVOICEBU_ID") != null) {
							customer.setDefaultInvoiceBU(new BusinessUnit(rs.getLong("DEFAULTINVOICEBU_ID")));
						}
						// Created even when no billing row exists; in that case the profile number
						// is null.
						CustomerBillingInfo billingInfo = new CustomerBillingInfo();
						billingInfo.setProfileNumber(rs.getString("PROFILENUMBER"));
						customer.setCustomerBillingInfo(billingInfo);
						customer.setCreditCardChargeSchedule(newObject(rs));
						return customer;
					}, ServerSessionMgr.getCurrentSession().getCurrentPlantID(), PAYMENT_TYPE_CREDIT_CARD,
					PAYMENT_TYPE_ACH, day, lastDayCovered, weekday, (day - 1) / 7 + 1, weekday));
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}
}
