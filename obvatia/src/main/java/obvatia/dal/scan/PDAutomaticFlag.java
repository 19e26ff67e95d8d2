/*
 * Maps AUTOMATICFLAG rows to automatic flags, and updates just the FLAG_ID link of one row.
 */
package obvatia.dal.scan;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.Flag;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDAutomaticFlag extends PersistenceDelegate<AutomaticFlag> implements IPDAutomaticFlag {
	public PDAutomaticFlag() {
		super("AUTOMATICFLAG", AutomaticFlag::new);
	}

	@Override
	protected void mapRow(ResultSet rs, AutomaticFlag automaticFlag) throws SQLException {
		super.mapRow(rs, automaticFlag);
		automaticFlag.setFlagType(rs.getLong("FLAGTYPE"));
		automaticFlag.setDescription(rs.getString("DESCRIPTION"));
		// A NULL FLAG_ID maps to no flag at all, not to a flag with ID 0.
		automaticFlag.setFlag(rs.getObject("FLAG_ID") == null ? null : new Flag(rs.getLong("FLAG_ID")));
	}

	@Override
	public void updateFlag(AutomaticFlag automaticFlag) throws ServerArchipelException {
		// Only FLAG_ID changes, keyed by the automatic flag's own ID. With no flag, the column is
		// written as NULL.
		update("UPDATE AUTOMATICFLAG SET FLAG_ID = ? WHERE AUTOMATICFLAG_ID = ?",
				automaticFlag.getFlag() == null ? null : automaticFlag.getFlag().getID(), automaticFlag.getID());
	}
}
