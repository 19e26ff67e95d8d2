/*
 * Value pair of a container id and a customer id; equality and hash use both ids, so it can key
 * maps and sets.
 */
package obvatia.bl.customer.containerbilling;

import java.util.Objects;

public class ContainerRentInfoForInvoiceDTO {
	private long containerID;
	private long customerID;

	/**
	 * Leaves both ids at 0.
	 */
	public ContainerRentInfoForInvoiceDTO() {
	}

	public ContainerRentInfoForInvoiceDTO(long containerID, long customerID) {
		this.containerID = containerID;
		this.customerID = customerID;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Also rejects null and accepts subclasses.
		if (!(o instanceof ContainerRentInfoForInvoiceDTO)) {
			return false;
		}
		ContainerRentInfoForInvoiceDTO other = (ContainerRentInfoForInvoiceDTO) o;
		return containerID == other.containerID && customerID == other.customerID;
	}

	@Override
	public int hashCode() {
		// Equal pairs hash alike, e.g. (5, 7) and (5, 7).
		return Objects.hash(containerID, customerID);
	}
}
