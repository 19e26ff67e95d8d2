/*
 * Stores CREDITCARDTRANSACTION rows through the shared PersistenceDelegate by adding the
 * transaction's own columns to the base column map. It also offers a per-invoice existence check
 * and a cleanup of extra transactions per invoice.
 */
package obvatia.dal.billing;

import java.util.Map;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PDCreditCardTransaction extends PersistenceDelegate<CreditCardTransaction>
		implements IPDCreditCardTransaction {
	public PDCreditCardTransaction() {
		super("CREDITCARDTRANSACTION", CreditCardTransaction::new);
	}

	@Override
	protected Map<String, Object> toColumns(CreditCardTransaction cct) {
		Map<String, Object> columns = super.toColumns(cct);
		// A missing business unit is written as NULL, but the invoice header and the bill-to
		// customer link are dereferenced and must be set.
		columns.put("BUSINESSUNIT_ID", cct.getBusinessUnit() == null ? null : cct.getBusinessUnit().getID());
		columns.put("CREATIONDATE", cct.getCreationDate());
		columns.put("ORIGIN", cct.getOrigin());
		columns.put("INVOICEHEADER_ID", cct.getInvoiceHeader().getID());
		columns.put("PROFILENUMBER", cct.getProfileNumber());
		columns.put("STATUS", cct.getStatus());
		columns.put("BILLTOCUSTOMER_ID", cct.getBillToCustomerLink().getID());
		return columns;
	}

	@Override
	public boolean existsCCTForInvoice(long invoiceHeaderID) throws ServerArchipelException {
		try {
			// COUNT(*) always yields exactly one row, so the unboxed result is never null.
			return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM CREDITCARDTRANSACTION WHERE INVOICEHEADER_ID = ?",
					Integer.class, invoiceHeaderID) > 0;
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	/** Keeps the first transaction of each invoice. */
	@Override
	public int deleteDuplicateRecords() throws ServerArchipelException {
		// Example: rows 5, 7 and 9 of one invoice lose 7 and 9, and the method returns 2. Rows
		// without an invoice header never match and stay.
		return update("DELETE FROM CREDITCARDTRANSACTION T WHERE EXISTS (SELECT 1 FROM CREDITCARDTRANSACTION O"
				+ " WHERE O.INVOICEHEADER_ID = T.INVOICEHEADER_ID"
				+ " AND O.CREDITCARDTRANSACTION_ID < T.CREDITCARDTRANSACTION_ID)");
	}
}
