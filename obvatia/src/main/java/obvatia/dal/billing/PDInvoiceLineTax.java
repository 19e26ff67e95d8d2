/*
 * Writes and sums the per-line tax records of an invoice, then rolls the sum up to INVOICEHEADER.
 * Plain writes go through a private helper that turns DataAccessException into
 * ServerArchipelException with the deepest cause's message.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** The tax records of the invoice lines (INVOICELINETAX), one per taxed line. */
@Repository
public class PDInvoiceLineTax implements IPDInvoiceLineTax {
	private JdbcTemplate jdbcTemplate;

	@Override
	public void deleteTaxesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
		// Removes every record of the invoice, whatever line it belongs to.
		update("DELETE FROM INVOICELINETAX WHERE INVOICEHEADER_ID = ?", invoiceHeaderID);
	}

	@Override
	public void createTax(long invoiceHeaderID, long invoiceLineID, double taxAmount) throws ServerArchipelException {
		update("INSERT INTO INVOICELINETAX (INVOICEHEADER_ID, INVOICELINE_ID, TAXAMOUNT) VALUES (?, ?, ?)",
				invoiceHeaderID, invoiceLineID, taxAmount);
	}

	/** Sets the header's TOTALTAX to the sum of its tax records and VERTEXBATCHID to the batch; returns the sum. */
	@Override
	public double updateInvoiceHeaderTotalTax(long invoiceHeaderID, long batchID) throws ServerArchipelException {
		try {
			// COALESCE gives 0 for an invoice without records, so the unboxed result is never
			// null. The sum counts only records written before this call.
			double total = jdbcTemplate.queryForObject(
					"SELECT COALESCE(SUM(TAXAMOUNT), 0) FROM INVOICELINETAX WHERE INVOICEHEADER_ID = ?", Double.class,
					invoiceHeaderID);
			// A ServerArchipelException from the helper passes straight out, so the catch below
			// sees only failures of the sum query.
			update("UPDATE INVOICEHEADER SET TOTALTAX = ?, VERTEXBATCHID = ? WHERE INVOICEHEADER_ID = ?", total, batchID,
					invoiceHeaderID);
			return total;
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	private void update(String sql, Object... params) throws ServerArchipelException {
		try {
			jdbcTemplate.update(sql, params);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
