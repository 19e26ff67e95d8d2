/*
 * Loads plants from PLANT joined to their language. Each row becomes a plant with a fresh address
 * and an optional language.
 */
package obvatia.dal.plant;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.Language;
import obvatia.bl.plant.Address;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {
	public PDPlant() {
		super("PLANT", Plant::new);
	}

	@Override
	public void load(Plant plant) throws ServerArchipelException {
		// Replaces the generic load with a left join. A plant with no language still loads, and
		// LANGUAGECODE and TRANSLATEDESCRIPTION become available to mapRow.
		load(plant, "SELECT P.*, L.CODE AS LANGUAGECODE, L.TRANSLATEDESCRIPTION FROM PLANT P"
				+ " LEFT JOIN LANGUAGE L ON L.LANGUAGE_ID = P.LANGUAGE_ID WHERE P.PLANT_ID = ?");
	}

	@Override
	protected void mapRow(ResultSet rs, Plant plant) throws SQLException {
		super.mapRow(rs, plant);
		plant.setCode(rs.getString("CODE"));
		plant.setName(rs.getString("NAME"));
		Address address = new Address();
		address.setStreet(rs.getString("STREET"));
		address.setCity(rs.getString("CITY"));
		address.setZipCode(rs.getString("ZIPCODE"));
		address.setState(rs.getString("STATE"));
		plant.setAddress(address);
		plant.setPhoneNo(rs.getString("PHONENO"));
		plant.setFaxNo(rs.getString("FAXNO"));
		Language language = null;
		// getObject is used because it tells a NULL LANGUAGE_ID apart, where getLong would give 0.
		// With no language, the plant's language is set to null.
		if (rs.getObject("LANGUAGE_ID") != null) {
			language = new Language(rs.getLong("LANGUAGE_ID"));
			language.setCode(rs.getString("LANGUAGECODE"));
			// Only the exact string Y counts as true; null or any other value gives false.
			language.setTranslateDescription("Y".equals(rs.getString("TRANSLATEDESCRIPTION")));
		}
		plant.setLanguage(language);
	}
}
