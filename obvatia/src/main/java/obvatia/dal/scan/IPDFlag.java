/*
 * Persistence contract for flags, with only the generic delegate operations.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.Flag;
import obvatia.dal.IPersistenceDelegate;

public interface IPDFlag extends IPersistenceDelegate<Flag> {
}
