package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceLineTax {
	void deleteTaxesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException;
}
