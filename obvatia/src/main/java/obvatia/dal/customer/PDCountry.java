/*
 * Reads countries from COUNTRY through the shared persistence base, mapping the code on top of the
 * base fields. A customer's country is found by joining CUSTOMER on its COUNTRY_ID.
 */
package obvatia.dal.customer;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.Country;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDCountry extends PersistenceDelegate<Country> implements IPDCountry {
	public PDCountry() {
		super("COUNTRY", Country::new);
	}

	@Override
	protected void mapRow(ResultSet rs, Country country) throws SQLException {
		super.mapRow(rs, country);
		country.setCode(rs.getString("CODE"));
	}

	@Override
	public Country getCountryOfCustomer(long customerID) throws ServerArchipelException {
		Country country = queryOne("SELECT C.* FROM COUNTRY C JOIN CUSTOMER CU ON CU.COUNTRY_ID = C.COUNTRY_ID"
				+ " WHERE CU.CUSTOMER_ID = ?", customerID);
		// An unknown customer ends here, and so does a customer whose COUNTRY_ID matches no
		// country. Callers get an exception, never null.
		if (country == null) {
			throw new ServerArchipelException("Customer " + customerID + " has no country");
		}
		return country;
	}
}
