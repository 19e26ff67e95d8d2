/*
 * Reads and updates route controls with a plain JdbcTemplate, and each call turns a
 * DataAccessException into a ServerArchipelException. Two SQL fragments are shared. One select
 * left-joins the route, and mapRouteControl turns each row into a RouteControl with an optional
 * Route. One condition keeps the plant's route controls that have a stop of the customer, with an
 * optional spare-route filter. Its three placeholders (plant, flag, customer) are bound before any
 * placeholder appended after it.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** Route controls; SETTLEMENTSTATUS 1 = settlement in progress, 2 = settled. */
@Repository
public class PDRouteControl implements IPDRouteControl {
	/**
	 * Runs every statement in this class.
	 */
	private JdbcTemplate jdbcTemplate;

	/** The route controls whose extra info carries the batch go back to settlement in progress. */
	@Override
	public void updateSettlementStatusInProgressUsingTheBatchID(long batchID) throws ServerArchipelException {
		try {
			// Only route controls with an extra-info row carrying the batch id are set back. A
			// batch with no such rows updates nothing and raises no error.
			jdbcTemplate.update("UPDATE ROUTECONTROL SET SETTLEMENTSTATUS = 1 WHERE ROUTECONTROL_ID IN"
					+ " (SELECT ROUTECONTROL_ID FROM ROUTECONTROLEXTRAINFO WHERE BATCHID = ?)", batchID);
		} catch (DataAccessException e) {
			// getMostSpecificCause falls back to the exception itself when there is no cause, so
			// the second message is always present.
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	/**
	 * The left join keeps route controls that have no route; their route columns come back NULL.
	 */
	private static final String SELECT_WITH_ROUTE = "SELECT RC.ROUTECONTROL_ID, RC.PLANT_ID, RC.DRIVINGDATE, R.ROUTE_ID,"
			+ " R.ROUTENUMBER, R.SPAREROUTE FROM ROUTECONTROL RC LEFT JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID";

	/** The route controls of the plant with a stop of the customer, on spare routes only when asked. */
	private static final String OF_CUSTOMER = " WHERE RC.PLANT_ID = ? AND (? = 'N' OR R.SPAREROUTE = 'Y') AND EXISTS"
			+ " (SELECT 1 FROM ROUTESTOP RS WHERE RS.ROUTECONTROL_ID = RC.ROUTECONTROL_ID AND RS.CUSTOMER_ID = ?)";

	/**
	 * Builds a RouteControl with only the plant id, no other plant fields. The route is attached
	 * only when ROUTE_ID is not NULL.
	 */
	private static RouteControl mapRouteControl(ResultSet rs, int rowNum) throws SQLException {
		RouteControl rc = new RouteControl(rs.getLong("ROUTECONTROL_ID"));
		rc.setPlant(new Plant(rs.getLong("PLANT_ID")));
		rc.setDrivingDate(rs.getDate("DRIVINGDATE"));
		// getObject is used for the check because getLong would return 0 for a NULL ROUTE_ID.
		// SPAREROUTE counts as true only for an exact 'Y'.
		if (rs.getObject("ROUTE_ID") != null) {
			Route route = new Route(rs.getLong("ROUTE_ID"));
			route.setRouteNumber(rs.getLong("ROUTENUMBER"));
			route.setSpareRoute("Y".equals(rs.getString("SPAREROUTE")));
			rc.setRoute(route);
		}
		return rc;
	}

	@Override
	public Date getNextDrivingDateOfCustomer(long plantID, long customerID, Date fromDate, boolean spareRouteOnly)
			throws ServerArchipelException {
		try {
			// The inner join on ROUTE drops route controls without a route. MIN gives one row even
			// with no match, so the result is null rather than an exception. The spare-route flag
			// works as follows: spareRouteOnly false binds 'N', and "'N' = 'N'" accepts every
			// route. True binds 'Y', so SPAREROUTE must be 'Y'.
			return jdbcTemplate.queryForObject("SELECT MIN(RC.DRIVINGDATE) FROM ROUTECONTROL RC JOIN ROUTE R ON R.ROUTE_ID = RC.ROUTE_ID"
					+ OF_CUSTOMER + " AND RC.DRIVINGDATE >= ?", Date.class, plantID, spareRouteOnly ? "Y" : "N", customerID, fromDate);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	@Override
	public List<RouteControl> getRouteControlsOfCustomer(long plantID, long customerID, Date drivingDate, boolean spareRouteOnly)
			throws ServerArchipelException {
		try {
			// Unlike the MIN query, the left join lets route controls without a route through when
			// spareRouteOnly is false. The spare-route test drops them when it is true. The result
			// is copied into a new ArrayList.
			return new ArrayList<>(jdbcTemplate.query(SELECT_WITH_ROUTE + OF_CUSTOMER + " AND RC.DRIVINGDATE = ?"
					+ " ORDER BY R.ROUTENUMBER, RC.ROUTECONTROL_ID", PDRouteControl::mapRouteControl, plantID,
					spareRouteOnly ? "Y" : "N", customerID, drivingDate));
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	@Override
	public RouteControl loadWithRoute(long routeControlID) throws ServerArchipelException {
		try {
			// The list query gives a missing id its own message instead of the exception
			// queryForObject would throw.
			List<RouteControl> found = jdbcTemplate.query(SELECT_WITH_ROUTE + " WHERE RC.ROUTECONTROL_ID = ?",
					PDRouteControl::mapRouteControl, routeControlID);
			// This ServerArchipelException is not a DataAccessException, so it leaves the method
			// unchanged.
			if (found.isEmpty()) {
				throw new ServerArchipelException("Route control " + routeControlID + " not found");
			}
			return found.get(0);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
