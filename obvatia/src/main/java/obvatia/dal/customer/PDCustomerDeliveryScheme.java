/*
 * Checks whether a customer's delivery scheme flags a weekday as a billing day by counting
 * matching rows with a JdbcTemplate.
 */
package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PDCustomerDeliveryScheme implements IPDCustomerDeliveryScheme {
	private JdbcTemplate jdbcTemplate;

	/** ABS weekdays run from 1 = Monday to 7 = Sunday; 0 (Monday minus one) is Sunday. */
	@Override
	public boolean isBillingDayForCustomer(long customerID, int absDayOfWeek) throws ServerArchipelException {
		try {
			// The stored DAYOFWEEK is compared with the value returned by
			// ABSDateUtils.wrapABSDayOfWeek, not with the raw argument. COUNT(*) always gives one
			// row, so queryForObject never fails on no match, and any count above zero means true.
			return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CUSTOMERDELIVERYSCHEME WHERE CUSTOMER_ID = ?"
					+ " AND DAYOFWEEK = ? AND BILLINGDAY = 'Y'", Integer.class, customerID,
					ABSDateUtils.wrapABSDayOfWeek(absDayOfWeek)) > 0;
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}
}
