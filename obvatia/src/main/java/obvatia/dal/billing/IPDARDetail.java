/*
 * Deletes the AR details of an invoice header, and creates one for an invoice line, business unit,
 * turnover group and amount.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDARDetail {
	void deleteARDetailsForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

	void createARDetail(long invoiceHeaderID, long invoiceLineID, long businessUnitID, long turnoverGroupID,
			double amount) throws ServerArchipelException;
}
