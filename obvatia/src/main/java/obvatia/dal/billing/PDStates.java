/*
 * Reads states from STATES through the shared persistence base. mapRow adds code, name and
 * turnover group to the base fields. States can also be looked up by their tax authority code.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.State;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDStates extends PersistenceDelegate<State> implements IPDStates {
	public PDStates() {
		super("STATES", State::new);
	}

	@Override
	protected void mapRow(ResultSet rs, State state) throws SQLException {
		super.mapRow(rs, state);
		state.setCode(rs.getString("CODE"));
		state.setName(rs.getString("NAME"));
		// getLong gives 0 when TURNOVERGROUP_ID is NULL.
		state.setTurnoverGroupID(rs.getLong("TURNOVERGROUP_ID"));
	}

	/** The state whose tax authority code is the given one; null when none. */
	@Override
	public State getStateByTaxAuthority(String taxAuthorityCode) throws ServerArchipelException {
		// The order by id fixes the row order when several states share a tax authority code.
		return queryOne("SELECT * FROM STATES WHERE TAXAUTHORITYCODE = ? ORDER BY STATES_ID", taxAuthorityCode);
	}
}
