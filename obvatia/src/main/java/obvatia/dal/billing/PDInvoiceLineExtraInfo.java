/*
 * Keeps the per-line tax totals in INVOICELINEEXTRAINFO in step with the tax records in
 * INVOICELINETAX, and sums them per invoice. DataAccessException becomes ServerArchipelException
 * with the deepest cause's message added.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** The extra info of the invoice lines (INVOICELINEEXTRAINFO): TOTALTAX is the tax of the line. */
@Repository
public class PDInvoiceLineExtraInfo implements IPDInvoiceLineExtraInfo {
	private JdbcTemplate jdbcTemplate;

	@Override
	public double getSumTotalTax(long invoiceHeaderID) throws ServerArchipelException {
		try {
			// Joins through INVOICELINE to reach the invoice. COALESCE makes an invoice without
			// extra info rows give 0 instead of null.
			return jdbcTemplate.queryForObject("SELECT COALESCE(SUM(E.TOTALTAX), 0) FROM INVOICELINEEXTRAINFO E"
					+ " JOIN INVOICELINE L ON L.INVOICELINE_ID = E.INVOICELINE_ID WHERE L.INVOICEHEADER_ID = ?",
					Double.class, invoiceHeaderID);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	/** Each non-tax line of the invoice gets (an extra info row with) TOTALTAX = the sum of its tax records. */
	@Override
	public void updateTotalTaxFromTaxes(long invoiceHeaderID) throws ServerArchipelException {
		try {
			// Runs first so that every ordinary line has a row for the update below to set. Lines
			// flagged Y, or with a NULL flag, are skipped by both statements.
			jdbcTemplate.update("INSERT INTO INVOICELINEEXTRAINFO (INVOICELINE_ID, TOTALTAX) SELECT L.INVOICELINE_ID, 0"
					+ " FROM INVOICELINE L WHERE L.INVOICEHEADER_ID = ? AND L.ISTAXLINE = 'N' AND NOT EXISTS"
					+ " (SELECT 1 FROM INVOICELINEEXTRAINFO E WHERE E.INVOICELINE_ID = L.INVOICELINE_ID)", invoiceHeaderID);
			// Example: a line with tax records 1.20 and 0.30 gets 1.50, and a line with no records
			// gets 0.
			jdbcTemplate.update("UPDATE INVOICELINEEXTRAINFO E SET TOTALTAX = (SELECT COALESCE(SUM(T.TAXAMOUNT), 0)"
					+ " FROM INVOICELINETAX T WHERE T.INVOICELINE_ID = E.INVOICELINE_ID) WHERE E.INVOICELINE_ID IN"
					+ " (SELECT INVOICELINE_ID FROM INVOICELINE WHERE INVOICEHEADER_ID = ? AND ISTAXLINE = 'N')",
					invoiceHeaderID);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
