/*
 * Stores the temporary rent-stop period of a product list per customer in PLPCTEMPRENTSTOP,
 * through the shared persistence base with the id column set to PRODUCTLISTPERCUSTOMER_ID. create
 * inserts with the id the caller already set, instead of a generated one. update fails when no row
 * exists, while delete stays silent. A separate count query looks for wearer inventories whose
 * rent stop has no movement.
 */
package obvatia.dal.customer.rentbm1cpwmax;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/** The temporary rent stop of a product list per customer: one row keyed by the product list per customer's id. */
@Repository
public class PDPLPCTempRentStop extends PersistenceDelegate<PLPCTempRentStop> implements IPDPLPCTempRentStop {
	public PDPLPCTempRentStop() {
		super("PLPCTEMPRENTSTOP", PLPCTempRentStop::new);
	}

	/**
	 * The base class gets the key column name from here, so the list's id doubles as this row's
	 * id.
	 */
	@Override
	protected String idColumn() {
		return "PRODUCTLISTPERCUSTOMER_ID";
	}

	@Override
	protected void mapRow(ResultSet rs, PLPCTempRentStop plpcTempRentStop) throws SQLException {
		super.mapRow(rs, plpcTempRentStop);
		plpcTempRentStop.setTemporaryRentStopStartDate(rs.getDate("TEMPRENTSTOPSTARTDATE"));
		plpcTempRentStop.setTemporaryRentStopEndDate(rs.getDate("TEMPRENTSTOPENDDATE"));
	}

	@Override
	public long create(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException {
		// The key is the product list per customer's id taken from the object, so create returns
		// that same id unchanged.
		update("INSERT INTO PLPCTEMPRENTSTOP (PRODUCTLISTPERCUSTOMER_ID, TEMPRENTSTOPSTARTDATE, TEMPRENTSTOPENDDATE) VALUES (?, ?, ?)",
				plpcTempRentStop.getID(), plpcTempRentStop.getTemporaryRentStopStartDate(),
				plpcTempRentStop.getTemporaryRentStopEndDate());
		return plpcTempRentStop.getID();
	}

	@Override
	public void update(PLPCTempRentStop plpcTempRentStop) throws ServerArchipelException {
		int rows = update("UPDATE PLPCTEMPRENTSTOP SET TEMPRENTSTOPSTARTDATE = ?, TEMPRENTSTOPENDDATE = ? WHERE PRODUCTLISTPERCUSTOMER_ID = ?",
				plpcTempRentStop.getTemporaryRentStopStartDate(), plpcTempRentStop.getTemporaryRentStopEndDate(),
				plpcTempRentStop.getID());
		// Zero rows means the list has no stop yet; create has to come first.
		if (rows == 0) {
			throw new ServerArchipelException("PLPCTEMPRENTSTOP " + plpcTempRentStop.getID() + " not found");
		}
	}

	@Override
	public void delete(long productListPerCustomerID) throws ServerArchipelException {
		// A list without a stop changes nothing and raises no error.
		update("DELETE FROM PLPCTEMPRENTSTOP WHERE PRODUCTLISTPERCUSTOMER_ID = ?", productListPerCustomerID);
	}

	/** True when a wearer inventory of the product list has stopped renting without its rent-stop movement. */
	@Override
	public boolean existMissingRentStopMovementsForWearerInventory(long productListPerCustomerID)
			throws ServerArchipelException {
		try {
			// An inventory counts when it has a RENTSTOPDATE but no RENTSTOPMOVEMENT row refers to
			// it.
			Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WEARERINVENTORY WI"
					+ " WHERE WI.PRODUCTLISTPERCUSTOMER_ID = ? AND WI.RENTSTOPDATE IS NOT NULL"
					+ " AND NOT EXISTS (SELECT 1 FROM RENTSTOPMOVEMENT RSM WHERE RSM.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID)",
					Integer.class, productListPerCustomerID);
			// COUNT(*) gives one row, so 0 means no inventory is missing its movement. The null
			// check guards the unboxing.
			return count != null && count > 0;
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}
}
