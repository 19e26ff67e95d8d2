/*
 * Data access for CreditCardTransaction that adds deleting duplicate records, which returns a
 * count, and checking whether an invoice has a transaction.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCreditCardTransaction extends IPersistenceDelegate<CreditCardTransaction> {
	int deleteDuplicateRecords() throws ServerArchipelException;

	boolean existsCCTForInvoice(long invoiceHeaderID) throws ServerArchipelException;
}
