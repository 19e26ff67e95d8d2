/*
 * Looks up a row's id by a code value, with the query built from the given table and column names.
 */
package obvatia.server;

import java.util.List;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class HelperMgr {
	private JdbcTemplate jdbcTemplate;

	/** The id of the row of table whose code column holds code. */
	public long getIDByCode(String table, String codeColumn, String idColumn, Object code) throws ServerArchipelException {
		for (String name : new String[] { table, codeColumn, idColumn }) {
			// Names go into the SQL text, because placeholders cannot stand for identifiers, so
			// each must be a plain identifier: letters, digits and underscores, not starting with
			// a digit. Example: CUSTOMER passes, CUST-NO is rejected.
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				throw new ServerArchipelException("Invalid name " + name);
			}
		}
		List<Long> ids = jdbcTemplate.queryForList(
				"SELECT " + idColumn + " FROM " + table + " WHERE " + codeColumn + " = ?", Long.class, code);
		if (ids.isEmpty()) {
			throw new ServerArchipelException(table + " " + code + " not found");
		}
		// With several matching rows the first one returned is used; the query has no ORDER BY, so
		// the database decides which row comes first.
		return ids.get(0);
	}
}
