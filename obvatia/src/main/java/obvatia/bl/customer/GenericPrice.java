/*
 * Base persistent price: a double price valid from a start date, extended by GenericRentPrice and
 * through it CustomerRentPrice.
 */
package obvatia.bl.customer;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class GenericPrice extends PersistentObject {
	private Date startDate;
	private double price;

	public GenericPrice() {
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
