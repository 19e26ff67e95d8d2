/*
 * Fixed set of nine codes whose getCode returns the constant's own name.
 */
package obvatia.bl.customer;

public enum CustomerCode {
	AMM, HUE, SWL, WMU, BNL, NAF, LST, VEN, DFD;

	public String getCode() {
		return name();
	}
}
