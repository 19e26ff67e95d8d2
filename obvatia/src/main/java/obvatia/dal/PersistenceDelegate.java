/*
 * Implements IPersistenceDelegate over JdbcTemplate for one table. A subclass names the table and
 * supplies a factory; newObject creates objects through the factory and mapRow fills them for
 * load, query and getCollection. create builds its insert once from toColumns and writes the
 * generated key back. DataAccessExceptions caught here are turned into ServerArchipelException by
 * wrap.
 */
package obvatia.dal;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Generic data access of one table whose key is the column TABLE_ID. Subclasses map a row with
 * mapRow and give the columns to insert with toColumns.
 */
public abstract class PersistenceDelegate<T extends PersistentObject> implements IPersistenceDelegate<T> {
	protected JdbcTemplate jdbcTemplate;
	protected final String table;
	private final Supplier<T> factory;
	private SimpleJdbcInsert insert;

	protected PersistenceDelegate(String table, Supplier<T> factory) {
		this.table = table;
		this.factory = factory;
	}

	protected String idColumn() {
		// For table "WORKSTATION" this gives "WORKSTATION_ID", which load, create, getCollection
		// and the base mapRow all rely on.
		return table + "_ID";
	}

	protected void mapRow(ResultSet rs, T object) throws SQLException {
		// The overrides here call this first, so the id is set before their own columns are read.
		object.setID(rs.getLong(idColumn()));
	}

	protected Map<String, Object> toColumns(T object) {
		// The base inserts no columns; a subclass that creates rows returns its columns here, with
		// the same keys every time.
		return new LinkedHashMap<>();
	}

	/** The column a SelectionCriteria field stands for; null leaves the field to the subclass. */
	protected String columnOf(String field) {
		// "Id" in any case maps to the key column and other names are upper-cased, so
		// "description" gives "DESCRIPTION".
		return "id".equalsIgnoreCase(field) ? idColumn() : field.toUpperCase();
	}

	protected T newObject(ResultSet rs) throws SQLException {
		T object = factory.get();
		mapRow(rs, object);
		return object;
	}

	protected List<T> query(String sql, Object... params) throws ServerArchipelException {
		try {
			return new ArrayList<>(jdbcTemplate.query(sql, (rs, i) -> newObject(rs), params));
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	protected T queryOne(String sql, Object... params) throws ServerArchipelException {
		List<T> list = query(sql, params);
		// Returns the first row only, and null rather than an exception when there is none.
		return list.isEmpty() ? null : list.get(0);
	}

	protected int update(String sql, Object... params) throws ServerArchipelException {
		try {
			return jdbcTemplate.update(sql, params);
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	protected static ServerArchipelException wrap(Exception e) {
		// The cause's message becomes the detail; without a cause, the exception's own message is
		// used twice.
		Throwable cause = e.getCause() != null ? e.getCause() : e;
		return new ServerArchipelException(e.getMessage(), cause.getMessage());
	}

	@Override
	public void load(T object) throws ServerArchipelException {
		load(object, "SELECT * FROM " + table + " WHERE " + idColumn() + " = ?");
	}

	/** Fills the object from the row that sql, taking the object's id, selects. */
	protected void load(T object, String sql) throws ServerArchipelException {
		try {
			// Every matching row is mapped into the same object, so with two rows the second's
			// values remain; zero rows throws not found.
			int found = jdbcTemplate.query(sql, rs -> {
				int n = 0;
				while (rs.next()) {
					mapRow(rs, object);
					n++;
				}
				return n;
			}, object.getID());
			if (found == 0) {
				throw new ServerArchipelException(table + " " + object.getID() + " not found");
			}
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	/** The insert of the table's columns, built once: toColumns gives the same columns for every object. */
	private synchronized SimpleJdbcInsert insert(Map<String, Object> columns) {
		if (insert == null) {
			// Built from the column names of the first create and reused afterwards, so keys that
			// differ between objects are not picked up.
			insert = new SimpleJdbcInsert(jdbcTemplate).withTableName(table)
					.usingColumns(columns.keySet().toArray(new String[0])).usingGeneratedKeyColumns(idColumn());
		}
		return insert;
	}

	@Override
	public long create(T object) throws ServerArchipelException {
		try {
			Map<String, Object> columns = toColumns(object);
			// Takes the key generated for the id column and sets it on the object before returning
			// it.
			long id = insert(columns).executeAndReturnKey(columns).longValue();
			object.setID(id);
			return id;
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	@Override
	public void updateColumn(String tableName, String column, long id, long value) throws ServerArchipelException {
		setColumn(tableName, column, id, value);
	}

	@Override
	public void updateColumn(String tableName, String column, long id, Date value) throws ServerArchipelException {
		setColumn(tableName, column, id, value);
	}

	@Override
	public void updateColumn(String tableName, String column, long id, int value, int sqlType)
			throws ServerArchipelException {
		// Binds the int with the given JDBC type, such as Types.SMALLINT, instead of letting the
		// driver infer one.
		setColumn(tableName, column, id, new SqlParameterValue(sqlType, value));
	}

	private void setColumn(String tableName, String column, long id, Object value) throws ServerArchipelException {
		// The key column comes from tableName, not this delegate's table: "INVOICE" gives "WHERE
		// INVOICE_ID = ?".
		update("UPDATE " + tableName + " SET " + column + " = ? WHERE " + tableName + "_ID = ?", value, id);
	}

	@Override
	public List<T> getCollection(SelectionCriteria criteria) throws ServerArchipelException {
		List<Object> params = new ArrayList<>();
		// params is handed to the criteria and then bound to the query; "WHERE 1 = 1" lets the
		// clause follow directly, and null criteria return every row ordered by id.
		String where = criteria == null ? "" : criteria.getWhereClause(this::columnOf, params);
		return query("SELECT * FROM " + table + " WHERE 1 = 1" + where + " ORDER BY " + idColumn(), params.toArray());
	}
}
