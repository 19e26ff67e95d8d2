/*
 * Maps FLAG rows to flags, setting code, description and an integer flag type after the generic
 * mapping.
 */
package obvatia.dal.scan;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.scan.Flag;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

@Repository
public class PDFlag extends PersistenceDelegate<Flag> implements IPDFlag {
	public PDFlag() {
		super("FLAG", Flag::new);
	}

	@Override
	protected void mapRow(ResultSet rs, Flag flag) throws SQLException {
		// Generic columns are set first, then the flag's own.
		super.mapRow(rs, flag);
		flag.setCode(rs.getString("CODE"));
		flag.setDescription(rs.getString("DESCRIPTION"));
		flag.setFlagType(rs.getInt("FLAGTYPE"));
	}
}
