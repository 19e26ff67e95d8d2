/*
 * Reads WORKSTATION rows into Workstation objects with their description and print order form
 * setting.
 */
package obvatia.dal.applicationaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

@Repository
public class PDWorkstation extends PersistenceDelegate<Workstation> implements IPDWorkstation {
	public PDWorkstation() {
		super("WORKSTATION", Workstation::new);
	}

	@Override
	protected void mapRow(ResultSet rs, Workstation workstation) throws SQLException {
		super.mapRow(rs, workstation);
		workstation.setDescription(rs.getString("DESCRIPTION"));
		// getInt returns 0 for a NULL PRINTORDERFORM, so an empty column reads as 0.
		workstation.setPrintOrderForm(rs.getInt("PRINTORDERFORM"));
	}
}
