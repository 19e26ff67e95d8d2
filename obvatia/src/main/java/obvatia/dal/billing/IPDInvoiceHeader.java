/*
 * Persistence contract for invoice headers. It extends the generic IPersistenceDelegate for
 * InvoiceHeader with lookups by customer and by number, a tax status write, line loading, and the
 * reads used for export and printing. Every method declares ServerArchipelException.
 */
package obvatia.dal.billing;

import java.util.List;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.exceptions.ServerArchipelException;

public interface IPDInvoiceHeader extends IPersistenceDelegate<InvoiceHeader> {
	List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException;

	List<StatementAmountsDTO> getStatementOpenAmounts(long customerID) throws ServerArchipelException;

	InvoiceHeader getInvoiceHeaderByNumber(long invoiceNumber) throws ServerArchipelException;

	void updateTaxStatusAndError(long invoiceHeaderID, int taxStatus, String errorText) throws ServerArchipelException;

	void loadInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	/**
	 * Returns a separately loaded header rather than filling in the one passed in.
	 */
	InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException;

	InvoiceHeader getStatementInfoForExport(long statementNumber) throws ServerArchipelException;

	Customer getCustomerInfoForPrint(InvoiceHeader invoiceHeader) throws ServerArchipelException;
}
