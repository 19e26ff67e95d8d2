/*
 * Contract keyed by batch id and tax status: setting the tax status of a batch's route control
 * extra info, and reading a route control id.
 */
package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDRouteControlExtraInfo {
	void updateRouteControlExtraInfoTaxStatus(long batchID, int taxStatus) throws ServerArchipelException;

	long getRouteControlID(long batchID, int taxStatus) throws ServerArchipelException;
}
