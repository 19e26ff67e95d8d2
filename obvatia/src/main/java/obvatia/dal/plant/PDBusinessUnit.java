/*
 * Maps BUSINESSUNIT rows to business units and queries them by plant in ID order. It also loads a
 * unit's plant through the plant delegate once the unit is loaded.
 */
package obvatia.dal.plant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDBusinessUnit extends PersistenceDelegate<BusinessUnit> implements IPDBusinessUnit {
	private IPDPlant pdPlant;

	public PDBusinessUnit() {
		super("BUSINESSUNIT", BusinessUnit::new);
	}

	@Override
	protected void mapRow(ResultSet rs, BusinessUnit bu) throws SQLException {
		super.mapRow(rs, bu);
		bu.setCode(rs.getString("CODE"));
		bu.setDescription(rs.getString("DESCRIPTION"));
		// An existing plant object with the row's PLANT_ID is kept, so a loaded plant is not
		// replaced. Otherwise an ID-only plant takes its place.
		if (bu.getPlant() == null || bu.getPlant().getID() != rs.getLong("PLANT_ID")) {
			bu.setPlant(new Plant(rs.getLong("PLANT_ID")));
		}
	}

	@Override
	public BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException {
		// Rows come in BUSINESSUNIT_ID order, so the lowest ID comes first.
		return queryOne("SELECT * FROM BUSINESSUNIT WHERE PLANT_ID = ? ORDER BY BUSINESSUNIT_ID", plantID);
	}

	@Override
	public void loadInfo(BusinessUnit bu) throws ServerArchipelException {
		// The unit must load first, because its mapping sets the plant that the plant delegate
		// then fills.
		load(bu);
		pdPlant.load(bu.getPlant());
	}

	@Override
	public List<BusinessUnit> getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException {
		return query("SELECT * FROM BUSINESSUNIT WHERE PLANT_ID = ? ORDER BY BUSINESSUNIT_ID", plantID);
	}
}
