/*
 * Looks up business units by plant, and loads one business unit's details together with its plant.
 */
package obvatia.dal.plant;

import java.util.List;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

public interface IPDBusinessUnit {
	/**
	 * Returns the plant's unit with the lowest BUSINESSUNIT_ID.
	 */
	BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException;

	void loadInfo(BusinessUnit businessUnit) throws ServerArchipelException;

	List<BusinessUnit> getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException;
}
