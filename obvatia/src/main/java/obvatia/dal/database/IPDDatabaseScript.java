/*
 * Contract for stored database scripts, adding the running of one script's SQL.
 */
package obvatia.dal.database;

import obvatia.bl.database.DatabaseScript;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDDatabaseScript extends IPersistenceDelegate<DatabaseScript> {
	void executeScript(DatabaseScript script) throws ServerArchipelException;
}
