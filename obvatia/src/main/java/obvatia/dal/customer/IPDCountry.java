/*
 * Contract for loading the country linked to a customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Country;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCountry {
	Country getCountryOfCustomer(long customerID) throws ServerArchipelException;
}
