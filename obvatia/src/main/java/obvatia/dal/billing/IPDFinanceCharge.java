/*
 * Checks for a customer's outstanding finance charges, returning a Date, and removes those
 * charges.
 */
package obvatia.dal.billing;

import java.sql.Date;

import obvatia.exceptions.ServerArchipelException;

public interface IPDFinanceCharge {
	Date existOutstandingFinanceChargesForCustomer() throws ServerArchipelException;

	void removeFinanceChargesForCustomer() throws ServerArchipelException;
}
