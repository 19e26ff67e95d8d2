/*
 * Contract for the temporary rent stop of a product list per customer. It updates and deletes the
 * stop by that list's id and checks wearer inventory for missing rent-stop movements.
 */
package obvatia.dal.customer.rentbm1cpwmax;

import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDPLPCTempRentStop extends IPersistenceDelegate<PLPCTempRentStop> {
	void update(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException;

	void delete(long productListPerCustomerID) throws ServerArchipelException;

	boolean existMissingRentStopMovementsForWearerInventory(long productListPerCustomerID) throws ServerArchipelException;
}
