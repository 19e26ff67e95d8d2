/*
 * Contract for the per-line tax totals of an invoice: summing them and rebuilding them from the
 * tax records.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceLineExtraInfo {
	double getSumTotalTax(long invoiceHeaderID) throws ServerArchipelException;

	void updateTotalTaxFromTaxes(long invoiceHeaderID) throws ServerArchipelException;
}
