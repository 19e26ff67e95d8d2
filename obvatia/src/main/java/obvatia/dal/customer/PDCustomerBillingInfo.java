/*
 * Reads a debtor's pay-by-customer type from CUSTOMERBILLINGINFO with a JdbcTemplate. Database
 * errors become a ServerArchipelException that carries only the message.
 */
package obvatia.dal.customer;

import java.util.List;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PDCustomerBillingInfo implements IPDCustomerBillingInfo {
	private JdbcTemplate jdbcTemplate;

	/** 0 (also without billing info): the customer pays its own invoices only. */
	@Override
	public int retrievePayByCustomerType(long debtorID) throws ServerArchipelException {
		try {
			List<Integer> types = jdbcTemplate.queryForList("SELECT COALESCE(PAYBYCUSTOMERTYPE, 0) FROM CUSTOMERBILLINGINFO"
					+ " WHERE CUSTOMER_ID = ?", Integer.class, debtorID);
			// queryForList avoids the exception queryForObject throws when there is no row; with
			// several rows the first is taken. COALESCE has already turned a NULL type into 0.
			return types.isEmpty() ? 0 : types.get(0);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}
}
