/*
 * Persistence contract for plants, using only the generic delegate operations.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;

public interface IPDPlant extends IPersistenceDelegate<Plant> {
}
