/*
 * Persistence for automatic flags, plus a method that writes only the linked flag of one of them.
 */
package obvatia.dal.scan;

import obvatia.exceptions.ServerArchipelException;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.IPersistenceDelegate;

public interface IPDAutomaticFlag extends IPersistenceDelegate<AutomaticFlag> {
	void updateFlag(AutomaticFlag automaticFlag) throws ServerArchipelException;
}
