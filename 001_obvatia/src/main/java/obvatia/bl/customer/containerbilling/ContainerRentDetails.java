package obvatia.bl.customer.containerbilling;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class ContainerRentDetails extends PersistentObject {
	private long containerRentID;
	private Date weekDate;

	public ContainerRentDetails() {
	}

	public ContainerRentDetails(long id) {
		super(id);
	}

	public long getContainerRentID() {
		return containerRentID;
	}

	public void setContainerRentID(long containerRentID) {
		this.containerRentID = containerRentID;
	}

	public Date getWeekDate() {
		return weekDate;
	}

	public void setWeekDate(Date weekDate) {
		this.weekDate = weekDate;
	}
}
