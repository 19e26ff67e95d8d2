/*
 * Data access for one persistent type: load fills an object, create inserts it and returns its new
 * id, updateColumn sets one column of a row by id, and getCollection lists the objects that match
 * SelectionCriteria.
 */
package obvatia.dal;

import java.sql.Date;
import java.util.List;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public interface IPersistenceDelegate<T> {
	void load(T object) throws ServerArchipelException;

	long create(T object) throws ServerArchipelException;

	void updateColumn(String table, String column, long id, long value) throws ServerArchipelException;

	void updateColumn(String table, String column, long id, Date value) throws ServerArchipelException;

	void updateColumn(String table, String column, long id, int value, int sqlType) throws ServerArchipelException;

	List<T> getCollection(SelectionCriteria criteria) throws ServerArchipelException;
}
