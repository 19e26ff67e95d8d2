package obvatia.bl.customer.containerbilling;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class ContainerRent extends PersistentObject {
	private long containerID;
	private long customerID;
	private Date deliveryDate;
	private Date returnDate;

	public ContainerRent() {
	}

	public ContainerRent(long id) {
		super(id);
	}

	public long getContainerID() {
		return containerID;
	}

	public void setContainerID(long containerID) {
		this.containerID = containerID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
}
