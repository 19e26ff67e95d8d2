/*
 * Looks up a CityCounty by its tax authority code.
 */
package obvatia.dal.billing;

import obvatia.bl.customer.CityCounty;
import obvatia.exceptions.ServerArchipelException;

public interface IPDCityCounty {
	CityCounty getCityCountyByTaxAuthority(String taxAuthorityCode) throws ServerArchipelException;
}
