/*
 * Implements the route-list data access with a JdbcTemplate and two private helpers, query and
 * update, which turn every DataAccessException into a ServerArchipelException. Route controls come
 * from one shared select that left-joins route and plant, so mapRouteControl can fill both. Id
 * lists become IN clauses through in(), which adds the ids to the bind parameters in placeholder
 * order. The two linking updates share a correlated subquery that picks a customer's lowest
 * uncancelled stop on the route control.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/** Stops are the ROUTESTOP rows of a route control that are not cancelled. */
@Repository
public class PDRouteList implements IPDRouteList {
	/**
	 * The left joins keep route controls whose route or plant row is missing. mapRouteControl then
	 * builds Route and Plant objects with 0 and null values.
	 */
	private static final String SELECT_RC = "SELECT RC.*, R.ROUTENUMBER, R.PRINTSOILTICKET, R.PRINTORDERFORM, P.CODE AS PLANTCODE,"
			+ " P.NAME AS PLANTNAME FROM ROUTECONTROL RC LEFT JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID"
			+ " LEFT JOIN PLANT P ON P.PLANT_ID = RC.PLANT_ID";
	/**
	 * Correlated subquery used inside the updates on STRAIGHTEVENRETURN and DELIVERYSCAN, both
	 * aliased X. It gives the lowest uncancelled ROUTESTOP_ID of the route control for X's
	 * customer, or NULL when that customer has none. Each use has one placeholder for the route
	 * control id.
	 */
	private static final String STOP_OF_CUSTOMER = "SELECT MIN(RS.ROUTESTOP_ID) FROM ROUTESTOP RS WHERE RS.ROUTECONTROL_ID = ?"
			+ " AND RS.CUSTOMER_ID = X.CUSTOMER_ID AND RS.CANCELLED = 'N'";

	/**
	 * Runs every statement, but only through the query and update helpers below.
	 */
	private JdbcTemplate jdbcTemplate;

	private static RouteControl mapRouteControl(ResultSet rs, int rowNum) throws SQLException {
		RouteControl rc = new RouteControl(rs.getLong("ROUTECONTROL_ID"));
		rc.setDrivingDate(rs.getDate("DRIVINGDATE"));
		rc.setOptimizingStatus(rs.getInt("OPTIMIZINGSTATUS"));
		rc.setRouteListPrinted("Y".equals(rs.getString("ROUTELISTPRINTED")));
		// NULL becomes -1, marking a route control without a main route control. getObject is
		// checked because getLong would give 0.
		rc.setMainRouteControlID(rs.getObject("MAINROUTECONTROL_ID") == null ? -1 : rs.getLong("MAINROUTECONTROL_ID"));
		// A Route is always attached here, even for a NULL ROUTE_ID. PRINTSOILTICKET counts as
		// true only for an exact 'Y'.
		Route route = new Route(rs.getLong("ROUTE_ID"));
		route.setRouteNumber(rs.getLong("ROUTENUMBER"));
		route.setPrintSoilTicket("Y".equals(rs.getString("PRINTSOILTICKET")));
		route.setPrintOrderForm(rs.getInt("PRINTORDERFORM"));
		rc.setRoute(route);
		Plant plant = new Plant(rs.getLong("PLANT_ID"));
		plant.setCode(rs.getString("PLANTCODE"));
		plant.setName(rs.getString("PLANTNAME"));
		rc.setPlant(plant);
		return rc;
	}

	private static Language mapLanguage(ResultSet rs, int rowNum) throws SQLException {
		Language language = new Language(rs.getLong("LANGUAGE_ID"));
		language.setCode(rs.getString("CODE"));
		// TRANSLATEDESCRIPTION is true only for an exact 'Y'.
		language.setTranslateDescription("Y".equals(rs.getString("TRANSLATEDESCRIPTION")));
		return language;
	}

	private <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) throws ServerArchipelException {
		try {
			// The result is copied into a new ArrayList. Errors keep both Spring's message and the
			// most specific cause's message.
			return new ArrayList<>(jdbcTemplate.query(sql, mapper, params));
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	private int update(String sql, Object... params) throws ServerArchipelException {
		try {
			// Returns the affected row count, which the linking and ticket methods pass on to
			// their callers.
			return jdbcTemplate.update(sql, params);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	/** " IN (?,?)" with the ids appended to params. */
	private static String in(List<Long> ids, List<Object> params) {
		// The ids are appended to params when the fragment is built. The caller must therefore
		// build it after every earlier placeholder's value is in params and before any later ones
		// are added. For example, ids [7, 9] add 7 and 9 and give " IN (?,?)". An empty list gives
		// " IN (NULL)", which matches no row: queries return nothing and updates change nothing.
		params.addAll(ids);
		return ids.isEmpty() ? " IN (NULL)" : " IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")";
	}

	/** The plant's route controls of the date; with a processing plant only those it services. */
	@Override
	public List<RouteControl> getRouteControls(long plantID, long processingPlantID, Date drivingDate) throws ServerArchipelException {
		// A negative processingPlantID makes "? < 0" true and turns the filter off, which is why
		// the id is bound twice. With -1 all the plant's route controls of the date return; with
		// 12 only those whose PROCESSINGPLANT_ID is 12.
		return query(SELECT_RC + " WHERE RC.PLANT_ID = ? AND RC.DRIVINGDATE = ? AND (? < 0 OR RC.PROCESSINGPLANT_ID = ?)"
				+ " ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID", PDRouteList::mapRouteControl, plantID, drivingDate,
				processingPlantID, processingPlantID);
	}

	@Override
	public RouteControl getRouteControl(long routeControlID) throws ServerArchipelException {
		// A missing id throws instead of returning null.
		List<RouteControl> found = query(SELECT_RC + " WHERE RC.ROUTECONTROL_ID = ?", PDRouteList::mapRouteControl, routeControlID);
		if (found.isEmpty()) {
			throw new ServerArchipelException("Route control " + routeControlID + " not found");
		}
		return found.get(0);
	}

	@Override
	public List<RouteControl> getRouteControlsOfCombinedRoute(long mainRouteControlID) throws ServerArchipelException {
		// Returns the main route control itself plus every route control pointing to it through
		// MAINROUTECONTROL_ID, ordered by id. An id that is neither gives an empty list.
		return query(SELECT_RC + " WHERE RC.ROUTECONTROL_ID = ? OR RC.MAINROUTECONTROL_ID = ? ORDER BY RC.ROUTECONTROL_ID",
				PDRouteList::mapRouteControl, mainRouteControlID, mainRouteControlID);
	}

	@Override
	public List<Plant> getServicedPlants(long processingPlantID) throws ServerArchipelException {
		// Lists plants other than the processing plant that have at least one route control it
		// processes, ordered by code. The id fills both placeholders.
		return query("SELECT P.PLANT_ID, P.CODE, P.NAME FROM PLANT P WHERE P.PLANT_ID <> ? AND EXISTS (SELECT 1 FROM ROUTECONTROL RC"
				+ " WHERE RC.PLANT_ID = P.PLANT_ID AND RC.PROCESSINGPLANT_ID = ?) ORDER BY P.CODE", (rs, i) -> {
					Plant plant = new Plant(rs.getLong("PLANT_ID"));
					plant.setCode(rs.getString("CODE"));
					plant.setName(rs.getString("NAME"));
					return plant;
				}, processingPlantID, processingPlantID);
	}

	@Override
	public void updateRouteListPrinted(long routeControlID) throws ServerArchipelException {
		// The flag is set without checking that the row exists.
		update("UPDATE ROUTECONTROL SET ROUTELISTPRINTED = 'Y' WHERE ROUTECONTROL_ID = ?", routeControlID);
	}

	@Override
	public Map<Long, Integer> getNumberZeroStops(List<Long> routeControlIDs) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		// Only uncancelled stops with STOPNUMBER 0 are counted. Route controls without one get no
		// row from GROUP BY and stay out of the map rather than mapping to 0.
		String sql = "SELECT ROUTECONTROL_ID, COUNT(*) AS N FROM ROUTESTOP WHERE STOPNUMBER = 0 AND CANCELLED = 'N'"
				+ " AND ROUTECONTROL_ID" + in(routeControlIDs, params) + " GROUP BY ROUTECONTROL_ID";
		Map<Long, Integer> counts = new HashMap<>();
		// Each row passes through a long pair, and the count is narrowed to int.
		for (long[] row : query(sql, (rs, i) -> new long[] { rs.getLong(1), rs.getLong(2) }, params.toArray())) {
			counts.put(row[0], (int) row[1]);
		}
		return counts;
	}

	@Override
	public List<StopVO> getStops(SelectionCriteria criteria, List<Long> routeControlIDs) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		// The criteria clause is built first, so its values land in params ahead of the ids that
		// in() adds later. A null criteria adds no condition.
		String where = criteria == null ? "" : criteria.getWhereClause(String::toUpperCase, params);
		// Only the stop id and the route control id are read, ordered by stop id.
		return query("SELECT ROUTESTOP_ID, ROUTECONTROL_ID FROM ROUTESTOP WHERE CANCELLED = 'N'" + where + " AND ROUTECONTROL_ID"
				+ in(routeControlIDs, params) + " ORDER BY ROUTESTOP_ID", (rs, i) -> new StopVO(rs.getLong(1), rs.getLong(2)),
				params.toArray());
	}

	@Override
	public List<Stop> getBringStopsWithoutDelivery(List<Long> routeControlIDs, String wrgStop, String wrgForCustomer,
			String wrgMessageDeliverStop) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		// A bring stop qualifies when it is uncancelled and no DELIVERYSCAN row points at it. The
		// left join keeps stops without a customer row.
		return query("SELECT RS.ROUTESTOP_ID, RS.STOPNUMBER, C.CUSTOMERNUMBER, C.NAME FROM ROUTESTOP RS LEFT JOIN CUSTOMER C"
				+ " ON C.CUSTOMER_ID = RS.CUSTOMER_ID WHERE RS.BRINGSTOP = 'Y' AND RS.CANCELLED = 'N' AND NOT EXISTS (SELECT 1"
				+ " FROM DELIVERYSCAN DS WHERE DS.ROUTESTOP_ID = RS.ROUTESTOP_ID) AND RS.ROUTECONTROL_ID" + in(routeControlIDs, params)
				+ " ORDER BY RS.ROUTECONTROL_ID, RS.STOPNUMBER", (rs, i) -> {
					Stop stop = new Stop(rs.getLong("ROUTESTOP_ID"));
					// For stop 4 of customer 1001 the message reads "<wrgStop> 4 <wrgForCustomer>
					// 1001 <name>: <wrgMessageDeliverStop>". A stop without a customer row shows 0
					// and null.
					stop.setMessage(wrgStop + " " + rs.getInt("STOPNUMBER") + " " + wrgForCustomer + " " + rs.getLong("CUSTOMERNUMBER")
							+ " " + rs.getString("NAME") + ": " + wrgMessageDeliverStop);
					return stop;
				}, params.toArray());
	}

	@Override
	public void cancelOrDeleteStops(List<Long> routeStopIDs, boolean cancel) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		String ids = in(routeStopIDs, params);
		// The IN fragment is built first so params holds the ids. True keeps the rows flagged
		// CANCELLED = 'Y', false removes them. An empty list changes nothing through IN (NULL).
		update((cancel ? "UPDATE ROUTESTOP SET CANCELLED = 'Y'" : "DELETE FROM ROUTESTOP") + " WHERE ROUTESTOP_ID" + ids, params.toArray());
	}

	@Override
	public List<Customer> getCustomersOfRouteControl(long routeControlID) throws ServerArchipelException {
		// Each customer with at least one uncancelled stop on the route control appears once,
		// ordered by number.
		return query("SELECT C.* FROM CUSTOMER C WHERE C.CUSTOMER_ID IN (SELECT RS.CUSTOMER_ID FROM ROUTESTOP RS"
				+ " WHERE RS.ROUTECONTROL_ID = ? AND RS.CANCELLED = 'N') ORDER BY C.CUSTOMERNUMBER", (rs, i) -> {
					Customer c = new Customer(rs.getLong("CUSTOMER_ID"));
					c.setNumber(rs.getLong("CUSTOMERNUMBER"));
					c.setName(rs.getString("NAME"));
					// NULL numeric columns come back as 0 through getLong.
					c.setTdcCode(rs.getLong("TDCCODE"));
					c.setIlnNumber(rs.getLong("ILNNUMBER"));
					c.setExtraname1(rs.getString("EXTRANAME1"));
					return c;
				}, routeControlID);
	}

	/** Return records with status 1 (stop) of the route's customers get the route's stop and status 2 (linked). */
	@Override
	public int linkStraightEvenReturnRecords(long routeControlID) throws ServerArchipelException {
		// The subquery appears in both SET and WHERE, so the route control id is bound twice.
		// Records whose customer has no uncancelled stop on this route are filtered out by the
		// WHERE and keep status 1 with no stop. The count returned is the number of records
		// linked.
		return update("UPDATE STRAIGHTEVENRETURN X SET STATUS = 2, ROUTESTOP_ID = (" + STOP_OF_CUSTOMER + ") WHERE X.STATUS = 1"
				+ " AND (" + STOP_OF_CUSTOMER + ") IS NOT NULL", routeControlID, routeControlID);
	}

	/** Delivery scans not yet delivered of the route's customers move to the route's stop. */
	@Override
	public int relinkOutstandingDeliveryScans(long routeControlID) throws ServerArchipelException {
		// Undelivered scans of every customer with an uncancelled stop on this route move to that
		// customer's lowest stop id, whatever stop they were on before. All other scans stay
		// untouched.
		return update("UPDATE DELIVERYSCAN X SET ROUTESTOP_ID = (" + STOP_OF_CUSTOMER + ") WHERE X.DELIVERED = 'N'"
				+ " AND (" + STOP_OF_CUSTOMER + ") IS NOT NULL", routeControlID, routeControlID);
	}

	/** One soil ticket per stop to visit that has none. */
	@Override
	public int createSoilTickets(long routeControlID) throws ServerArchipelException {
		// Only uncancelled stops with ROUTESTOPTYPE 1 get a ticket. NOT EXISTS makes a rerun
		// insert tickets only for stops still without one. CREATIONDATE takes the database's
		// current timestamp, and the count returned is the number of tickets created.
		return update("INSERT INTO SOILTICKET (ROUTESTOP_ID, CUSTOMER_ID, CREATIONDATE) SELECT RS.ROUTESTOP_ID, RS.CUSTOMER_ID,"
				+ " CURRENT_TIMESTAMP FROM ROUTESTOP RS WHERE RS.ROUTECONTROL_ID = ? AND RS.CANCELLED = 'N' AND RS.ROUTESTOPTYPE = 1"
				+ " AND NOT EXISTS (SELECT 1 FROM SOILTICKET ST WHERE ST.ROUTESTOP_ID = RS.ROUTESTOP_ID)", routeControlID);
	}

	@Override
	public Language getLanguage(long languageID) throws ServerArchipelException {
		// A missing language throws instead of returning null.
		List<Language> found = query("SELECT * FROM LANGUAGE WHERE LANGUAGE_ID = ?", PDRouteList::mapLanguage, languageID);
		if (found.isEmpty()) {
			throw new ServerArchipelException("Language " + languageID + " not found");
		}
		return found.get(0);
	}

	@Override
	public Language getLanguageOfCustomer(long customerID) throws ServerArchipelException {
		// The inner join gives null for an unknown customer, a NULL LANGUAGE_ID or an id matching
		// no language; unlike getLanguage it does not throw.
		List<Language> found = query("SELECT L.* FROM CUSTOMER C JOIN LANGUAGE L ON L.LANGUAGE_ID = C.LANGUAGE_ID"
				+ " WHERE C.CUSTOMER_ID = ?", PDRouteList::mapLanguage, customerID);
		return found.isEmpty() ? null : found.get(0);
	}
}
