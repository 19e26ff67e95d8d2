package obvatia.dal.billing;

import java.util.List;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The tax side of the route controls (ROUTECONTROLEXTRAINFO): the Vertex batch sent for the route control and its
 * TAXSTATUS (2 = quotation done, 3 = quotation failed, 5 = distributed, 6 = distribution failed).
 */
@Repository
public class PDRouteControlExtraInfo implements IPDRouteControlExtraInfo {
	private JdbcTemplate jdbcTemplate;

	@Override
	public void updateRouteControlExtraInfoTaxStatus(long batchID, int taxStatus) throws ServerArchipelException {
		try {
			jdbcTemplate.update("UPDATE ROUTECONTROLEXTRAINFO SET TAXSTATUS = ? WHERE BATCHID = ?", taxStatus, batchID);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}

	/** The route control that the batch is to bring to the tax status (it has not that status yet); -1 when none. */
	@Override
	public long getRouteControlID(long batchID, int taxStatus) throws ServerArchipelException {
		try {
			List<Long> ids = jdbcTemplate.queryForList("SELECT ROUTECONTROL_ID FROM ROUTECONTROLEXTRAINFO WHERE BATCHID = ?"
					+ " AND COALESCE(TAXSTATUS, 0) <> ? ORDER BY ROUTECONTROLEXTRAINFO_ID", Long.class, batchID, taxStatus);
			return ids.isEmpty() || ids.get(0) == null ? -1 : ids.get(0);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
