/*
 * Contract for invoice line storage: reading an invoice's lines, creating and deleting its tax
 * lines, and setting a line's turnover group.
 */
package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceLine;
import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceLine {
	void deleteTaxLinesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;

	/**
	 * Returns the concrete ArrayList type.
	 */
	ArrayList<InvoiceLine> getInvoiceLines(long invoiceHeaderID) throws ServerArchipelException;

	InvoiceLine createTaxLine(long invoiceHeaderID, double amount) throws ServerArchipelException;

	void updateTurnoverGroup(long invoiceLineID, long turnoverGroupID) throws ServerArchipelException;
}
