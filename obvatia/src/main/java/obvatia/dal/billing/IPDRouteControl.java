/*
 * Contract for route controls. It marks a batch's settlement as in progress, finds a customer's
 * next driving date and route controls, and loads one with its route. Both customer lookups take a
 * plant, a customer and a spareRouteOnly flag.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.util.List;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;

public interface IPDRouteControl {
	void updateSettlementStatusInProgressUsingTheBatchID(long batchID) throws ServerArchipelException;

	Date getNextDrivingDateOfCustomer(long plantID, long customerID, Date fromDate, boolean spareRouteOnly) throws ServerArchipelException;

	List<RouteControl> getRouteControlsOfCustomer(long plantID, long customerID, Date drivingDate, boolean spareRouteOnly)
			throws ServerArchipelException;

	RouteControl loadWithRoute(long routeControlID) throws ServerArchipelException;
}
