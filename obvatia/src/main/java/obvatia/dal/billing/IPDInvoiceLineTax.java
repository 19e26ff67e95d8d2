/*
 * Contract for per-line tax records. It deletes all of an invoice's records, adds a record for a
 * line, and rolls their sum up to the invoice header under a batch id.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceLineTax {
	void deleteTaxesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

	void createTax(long invoiceHeaderID, long invoiceLineID, double taxAmount) throws ServerArchipelException;

	double updateInvoiceHeaderTotalTax(long invoiceHeaderID, long batchID) throws ServerArchipelException;
}
