/*
 * Rent price adding a per-customer coefficient, a double reading 0.0 until set.
 */
package obvatia.bl.customer;

public class CustomerRentPrice extends GenericRentPrice {
	private double coefficient;

	public CustomerRentPrice() {
	}

	public double getCoefficient() {
		return coefficient;
	}

	public void setCoefficient(double coefficient) {
		this.coefficient = coefficient;
	}
}
