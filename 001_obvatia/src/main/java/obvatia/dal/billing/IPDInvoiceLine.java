package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceLine {
	void deleteTaxLinesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;
}
