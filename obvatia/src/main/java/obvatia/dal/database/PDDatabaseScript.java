/*
 * Reads stored SQL scripts from DATABASESCRIPT through the shared persistence base and runs one
 * with Spring's ScriptUtils. The script text becomes an in-memory UTF-8 resource described by the
 * script's code. It runs on a connection from DataSourceUtils, which takes part in the current
 * Spring-managed transaction when there is one.
 */
package obvatia.dal.database;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.init.ScriptException;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.stereotype.Repository;

@Repository
public class PDDatabaseScript extends PersistenceDelegate<DatabaseScript> implements IPDDatabaseScript {
	public PDDatabaseScript() {
		super("DATABASESCRIPT", DatabaseScript::new);
	}

	@Override
	protected void mapRow(ResultSet rs, DatabaseScript script) throws SQLException {
		super.mapRow(rs, script);
		script.setCode(rs.getString("CODE"));
		script.setDescription(rs.getString("DESCRIPTION"));
		script.setSqlText(rs.getString("SQLTEXT"));
	}

	/** Runs the script's statements, separated by semicolons, on the database. */
	@Override
	public void executeScript(DatabaseScript script) throws ServerArchipelException {
		Connection connection = DataSourceUtils.getConnection(jdbcTemplate.getDataSource());
		try {
			ScriptUtils.executeSqlScript(connection,
					new ByteArrayResource(script.getSqlText().getBytes(StandardCharsets.UTF_8), script.getCode()));
		} catch (ScriptException e) {
			// The cause of the failure, when present, supplies the main message. The
			// ScriptException's own message goes second, and it is used for both when there is no
			// cause.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new ServerArchipelException(cause.getMessage(), e.getMessage());
		} finally {
			// Released in finally, so the connection is returned even when a statement fails.
			// Inside a transaction DataSourceUtils leaves it bound instead of closing it.
			DataSourceUtils.releaseConnection(connection, jdbcTemplate.getDataSource());
		}
	}
}
