/*
 * Contract for reading the pay-by-customer type of a debtor.
 */
package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

public interface IPDCustomerBillingInfo {
	int retrievePayByCustomerType(long debtorID) throws ServerArchipelException;
}
