/*
 * A persistent temporary rent stop holding a start date and an end date, both java.sql.Date values
 * that stay null until set.
 */
package obvatia.bl.customer.rentbm1cpwmax;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class PLPCTempRentStop extends PersistentObject {
	private Date temporaryRentStopStartDate;
	private Date temporaryRentStopEndDate;

	public PLPCTempRentStop() {
	}

	/**
	 * Passes productListPerCustomerID to the same base constructor that the other persistent
	 * classes here call with their id.
	 */
	public PLPCTempRentStop(long productListPerCustomerID) {
		super(productListPerCustomerID);
	}

	public Date getTemporaryRentStopStartDate() {
		return temporaryRentStopStartDate;
	}

	public void setTemporaryRentStopStartDate(Date temporaryRentStopStartDate) {
		this.temporaryRentStopStartDate = temporaryRentStopStartDate;
	}

	public Date getTemporaryRentStopEndDate() {
		return temporaryRentStopEndDate;
	}

	public void setTemporaryRentStopEndDate(Date temporaryRentStopEndDate) {
		this.temporaryRentStopEndDate = temporaryRentStopEndDate;
	}
}
