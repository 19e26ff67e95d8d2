/*
 * Declares the reads and writes behind route lists. They cover route controls by plant and date,
 * by id or by combined route, and the plants a processing plant services. They also cover stops
 * and their counts, bring stops without a delivery, cancelling or deleting stops, and the linking
 * and soil-ticket steps run for one route control. Two language lookups are included.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/** The route controls, stops and their records as the route status control and its route list use them. */
public interface IPDRouteList {
	List<RouteControl> getRouteControls(long plantID, long processingPlantID, Date drivingDate) throws ServerArchipelException;

	RouteControl getRouteControl(long routeControlID) throws ServerArchipelException;

	List<RouteControl> getRouteControlsOfCombinedRoute(long mainRouteControlID) throws ServerArchipelException;

	List<Plant> getServicedPlants(long processingPlantID) throws ServerArchipelException;

	void updateRouteListPrinted(long routeControlID) throws ServerArchipelException;

	/**
	 * Maps route control ids to their number of uncancelled stops with stop number 0; ids with no
	 * such stop are absent from the map.
	 */
	Map<Long, Integer> getNumberZeroStops(List<Long> routeControlIDs) throws ServerArchipelException;

	List<StopVO> getStops(SelectionCriteria criteria, List<Long> routeControlIDs) throws ServerArchipelException;

	/**
	 * The three strings are message fragments put together into each returned stop's message.
	 */
	List<Stop> getBringStopsWithoutDelivery(List<Long> routeControlIDs, String wrgStop, String wrgForCustomer,
			String wrgMessageDeliverStop) throws ServerArchipelException;

	/**
	 * True marks the stops cancelled; false deletes them.
	 */
	void cancelOrDeleteStops(List<Long> routeStopIDs, boolean cancel) throws ServerArchipelException;

	List<Customer> getCustomersOfRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * This method and the next two return the number of rows they change.
	 */
	int linkStraightEvenReturnRecords(long routeControlID) throws ServerArchipelException;

	int relinkOutstandingDeliveryScans(long routeControlID) throws ServerArchipelException;

	int createSoilTickets(long routeControlID) throws ServerArchipelException;

	Language getLanguage(long languageID) throws ServerArchipelException;

	Language getLanguageOfCustomer(long customerID) throws ServerArchipelException;
}
