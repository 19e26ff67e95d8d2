/*
 * Reads and deletes the outstanding finance charges of the current session's plant, found through
 * the plant's business units. Neither method takes a customer.
 */
package obvatia.dal.billing;

import java.sql.Date;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** The finance charges of the session's plant that are not yet on a statement. */
@Repository
public class PDFinanceCharge implements IPDFinanceCharge {
	/**
	 * Starts with a space so it can follow SELECT MIN(CUTOFFDATE) or DELETE directly.
	 */
	private static final String OUTSTANDING = " FROM FINANCECHARGE WHERE STATEMENT_ID IS NULL AND BUSINESSUNIT_ID IN"
			+ " (SELECT BUSINESSUNIT_ID FROM BUSINESSUNIT WHERE PLANT_ID = ?)";

	private JdbcTemplate jdbcTemplate;

	@Override
	public Date existOutstandingFinanceChargesForCustomer() throws ServerArchipelException {
		try {
			// MIN over no rows yields null, so null means nothing is outstanding; otherwise the
			// earliest cut-off date is returned.
			return jdbcTemplate.queryForObject("SELECT MIN(CUTOFFDATE)" + OUTSTANDING, Date.class,
					ServerSessionMgr.getCurrentSession().getCurrentPlantID());
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}

	@Override
	public void removeFinanceChargesForCustomer() throws ServerArchipelException {
		try {
			jdbcTemplate.update("DELETE" + OUTSTANDING, ServerSessionMgr.getCurrentSession().getCurrentPlantID());
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}
}
