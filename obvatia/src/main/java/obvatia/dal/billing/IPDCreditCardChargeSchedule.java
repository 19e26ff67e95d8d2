/*
 * Returns the customers whose credit card charges are scheduled for the current date and plant.
 */
package obvatia.dal.billing;

import java.util.List;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCreditCardChargeSchedule {
	List<Customer> getCustomerListScheduledForCurrentDateAndPlant() throws ServerArchipelException;
}
