/*
 * Contract for the rent prices of a product list per customer. It adds listing them, and creating,
 * updating and deleting single prices, on top of the generic persistence operations.
 */
package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCustomerRentPrice extends IPersistenceDelegate<CustomerRentPrice> {
	List<CustomerRentPrice> getPricesOfProductListPerCustomer(long plpcID) throws ServerArchipelException;

	/**
	 * The new price is stored under the list given by plpcID.
	 */
	void createPrice(long plpcID, CustomerRentPrice price) throws ServerArchipelException;

	void updatePrice(CustomerRentPrice price) throws ServerArchipelException;

	void deletePrice(long priceID) throws ServerArchipelException;
}
