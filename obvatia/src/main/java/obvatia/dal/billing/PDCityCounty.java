/*
 * Maps CITYCOUNTY rows to CityCounty objects on top of the shared PersistenceDelegate, and finds
 * one row by tax authority code.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.CityCounty;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDCityCounty extends PersistenceDelegate<CityCounty> implements IPDCityCounty {
	public PDCityCounty() {
		super("CITYCOUNTY", CityCounty::new);
	}

	@Override
	protected void mapRow(ResultSet rs, CityCounty county) throws SQLException {
		// The base class fills its columns first, then code, name and turnover group are added; a
		// NULL TURNOVERGROUP_ID reads as 0.
		super.mapRow(rs, county);
		county.setCode(rs.getString("CODE"));
		county.setName(rs.getString("NAME"));
		county.setTurnoverGroupID(rs.getLong("TURNOVERGROUP_ID"));
	}

	/** The city or county whose tax authority code is the given one; null when none. */
	@Override
	public CityCounty getCityCountyByTaxAuthority(String taxAuthorityCode) throws ServerArchipelException {
		// When several rows share the code, ORDER BY puts the lowest CITYCOUNTY_ID first.
		return queryOne("SELECT * FROM CITYCOUNTY WHERE TAXAUTHORITYCODE = ? ORDER BY CITYCOUNTY_ID", taxAuthorityCode);
	}
}
