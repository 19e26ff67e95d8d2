package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** Route controls; SETTLEMENTSTATUS 1 = settlement in progress, 2 = settled. */
@Repository
public class PDRouteControl implements IPDRouteControl {
	private JdbcTemplate jdbcTemplate;

	/** The route controls whose extra info carries the batch go back to settlement in progress. */
	@Override
	public void updateSettlementStatusInProgressUsingTheBatchID(long batchID) throws ServerArchipelException {
		try {
			jdbcTemplate.update("UPDATE ROUTECONTROL SET SETTLEMENTSTATUS = 1 WHERE ROUTECONTROL_ID IN"
					+ " (SELECT ROUTECONTROL_ID FROM ROUTECONTROLEXTRAINFO WHERE BATCHID = ?)", batchID);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage(), e.getMostSpecificCause().getMessage());
		}
	}
}
