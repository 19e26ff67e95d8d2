/*
 * Holds a state and a county, each possibly null; a county turnover group above 0 takes precedence
 * over the state's when invoice lines are updated.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.CityCounty;
import obvatia.bl.customer.State;

public class TaxAuthoritiesDTO {
	private State state;
	private CityCounty county;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public CityCounty getCounty() {
		return county;
	}

	public void setCounty(CityCounty county) {
		this.county = county;
	}
}
