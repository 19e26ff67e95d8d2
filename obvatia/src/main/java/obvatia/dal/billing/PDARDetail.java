/*
 * Writes accounts-receivable detail rows through a JdbcTemplate: one call clears an invoice's rows
 * and another inserts one row. Both go through a private helper that turns Spring's
 * DataAccessException into ServerArchipelException.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** The accounts-receivable detail rows of the invoices (ARDETAIL): one per invoice line. */
@Repository
public class PDARDetail implements IPDARDetail {
	private JdbcTemplate jdbcTemplate;

	@Override
	public void deleteARDetailsForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
		update("DELETE FROM ARDETAIL WHERE INVOICEHEADER_ID = ?", invoiceHeaderID);
	}

	@Override
	public void createARDetail(long invoiceHeaderID, long invoiceLineID, long businessUnitID, long turnoverGroupID,
			double amount) throws ServerArchipelException {
		update("INSERT INTO ARDETAIL (INVOICEHEADER_ID, INVOICELINE_ID, BUSINESSUNIT_ID, TURNOVERGROUP_ID, AMOUNT)"
				+ " VALUES (?, ?, ?, ?, ?)", invoiceHeaderID, invoiceLineID, businessUnitID,
				turnoverGroupID > 0 ? turnoverGroupID : null, amount);
	}

	private void update(String sql, Object... params) throws ServerArchipelException {
		try {
			jdbcTemplate.update(sql, params);
		} catch (DataAccessException e) {
			// Keeps both the Spring message and the deepest cause's message, which is the
			// exception's own message when it has no cause.
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
