/*
 * Route control and route list operations for delivery: reading route controls by customer, plant
 * or combined route, counting stops numbered 0, and per-route batch updates. The batch methods
 * loop over the given route controls under a committing AbsTransactional annotation and pass only
 * ids to IPDRouteList.
 */
package obvatia.server;

import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Plant;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDRouteList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import org.springframework.stereotype.Service;

@Service
public class DeliveryMgr {
	private IPDRouteControl pdRouteControl;
	private IPDRouteList pdRouteList;

	public List<RouteControl> getAllRouteControlsForCreditInvoiceAutomatic(long plantID, long debtorID, long date,
			boolean houseRouteOnly) throws ServerArchipelException {
		// A date of 0 becomes null through fromLongToDate.
		return pdRouteControl.getRouteControlsOfCustomer(plantID, debtorID, ABSDateUtils.fromLongToDate(date), houseRouteOnly);
	}

	public RouteControl getMainRouteControlForRouteList(long routeControlID) throws ServerArchipelException {
		return pdRouteList.getRouteControl(routeControlID);
	}

	public Map<Long, Integer> getNumberZeroStopsRoute(List<Long> routeControlIDs) throws ServerArchipelException {
		return pdRouteList.getNumberZeroStops(routeControlIDs);
	}

	/** The routes of the combined route that have stops numbered 0, with their number of such stops. */
	public Map<RouteControl, Integer> getNumberZeroStopsForCombinedRoute(long mainRouteControlID) throws ServerArchipelException {
		List<RouteControl> routeControls = pdRouteList.getRouteControlsOfCombinedRoute(mainRouteControlID);
		Map<Long, Integer> counts = pdRouteList.getNumberZeroStops(routeControls.stream().map(RouteControl::getID).collect(Collectors.toList()));
		// LinkedHashMap keeps the order in which the combined route's route controls were
		// returned.
		Map<RouteControl, Integer> zeroStops = new LinkedHashMap<>();
		for (RouteControl rc : routeControls) {
			// Route controls without an entry in the counts are left out of the result.
			if (counts.containsKey(rc.getID())) {
				zeroStops.put(rc, counts.get(rc.getID()));
			}
		}
		return zeroStops;
	}

	@AbsTransactional(doCommit = true)
	public void relinkOutStandingDelScansForAllRoutes(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		for (RouteControl rc : routeControls) {
			// Each route control is handled in turn within the one annotated call.
			pdRouteList.relinkOutstandingDeliveryScans(rc.getID());
		}
	}

	@AbsTransactional(doCommit = true)
	public void updateStraightEvenReturnRecordsForAllRoutes(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		for (RouteControl rc : routeControls) {
			pdRouteList.linkStraightEvenReturnRecords(rc.getID());
		}
	}

	/** The route controls of the plant for the date; with a serviced plant, that plant's routes the current plant services. */
	public List<RouteControl> getRouteControlsForRouteStatus(long plantID, long servicedPlantID, Date drivingDate) throws ServerArchipelException {
		// A negative serviced plant id means none, and the plant's own routes are read with -1 as
		// the second argument. Otherwise the serviced plant's routes are read with the current
		// plant as the servicing one. Example: plant 3 servicing plant 7 calls getRouteControls(7,
		// 3, date).
		return servicedPlantID < 0 ? pdRouteList.getRouteControls(plantID, -1, drivingDate)
				: pdRouteList.getRouteControls(servicedPlantID, plantID, drivingDate);
	}

	public List<Plant> getServicedPlants(long plantID) throws ServerArchipelException {
		return pdRouteList.getServicedPlants(plantID);
	}

	@AbsTransactional(doCommit = true)
	public int createSoilTickets(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		int created = 0;
		for (RouteControl rc : routeControls) {
			// The result is the sum of tickets created for each route; an empty list gives 0.
			created += pdRouteList.createSoilTickets(rc.getID());
		}
		return created;
	}
}
