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
		Plant loaded = queryOne("SELECT P.*, L.CODE AS LANGUAGECODE, L.TRANSLATEDESCRIPTION FROM PLANT P"
				+ " LEFT JOIN LANGUAGE L ON L.LANGUAGE_ID = P.LANGUAGE_ID WHERE P.PLANT_ID = ?", plant.getID());
		if (loaded == null) {
			throw new ServerArchipelException("PLANT " + plant.getID() + " not found");
		}
		plant.setCode(loaded.getCode());
		plant.setName(loaded.getName());
		plant.setLanguage(loaded.getLanguage());
		plant.setAddress(loaded.getAddress());
		plant.setPhoneNo(loaded.getPhoneNo());
		plant.setFaxNo(loaded.getFaxNo());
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
		if (rs.getObject("LANGUAGE_ID") != null) {
			Language language = new Language(rs.getLong("LANGUAGE_ID"));
			language.setCode(rs.getString("LANGUAGECODE"));
			language.setTranslateDescription("Y".equals(rs.getString("TRANSLATEDESCRIPTION")));
			plant.setLanguage(language);
		}
	}
}
