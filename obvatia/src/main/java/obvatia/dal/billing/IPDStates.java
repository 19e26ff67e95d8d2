/*
 * Contract with one lookup: the State that belongs to a tax authority code.
 */
package obvatia.dal.billing;

import obvatia.bl.customer.State;
import obvatia.exceptions.ServerArchipelException;

public interface IPDStates {
	State getStateByTaxAuthority(String taxAuthorityCode) throws ServerArchipelException;
}
