/*
 * Contract for checking a customer's billing day on a weekday.
 */
package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

public interface IPDCustomerDeliveryScheme {
	boolean isBillingDayForCustomer(long customerID, int absDayOfWeek) throws ServerArchipelException;
}
