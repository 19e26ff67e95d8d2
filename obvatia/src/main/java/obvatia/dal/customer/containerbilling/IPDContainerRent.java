/*
 * Declares the persistence operations for container rent records, building on the generic delegate
 * typed to ContainerRent. The operations create or update rents, look up a container's rent that
 * has no return date, change return and delivery dates, delete rents, attach detail rows and read
 * per-invoice figures. Every operation can throw ServerArchipelException.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.containerbilling.ContainerRent;
import obvatia.bl.customer.containerbilling.ContainerRentDetails;
import obvatia.bl.customer.containerbilling.ContainerRentInfoForInvoiceDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;
import java.util.Map;

public interface IPDContainerRent extends
		IPersistenceDelegate<ContainerRent> {

	void createOrUpdateContainerRent(ContainerRent rent)
			throws ServerArchipelException;

	ContainerRent getPreviousContainerRentWithNoReturnDate(
			long containerId, boolean forUpdate)
			throws ServerArchipelException;

	void updateContainerRentReturnDate(long containerId, Date today)
			throws ServerArchipelException;

	void deleteContainerRentForPackingNoteContainer(
			long packingNoteContainerId, long containerId)
			throws ServerArchipelException;

	/**
	 * Acts on a batch of container ids for one customer, with both the old and the new date
	 * supplied.
	 */
	void updateContainerRentDeliveryDate(List<Long> oldContainerIds,
			Date oldDate, Date newDate, long customerId)
			throws ServerArchipelException;

	/**
	 * Yields one list of Integer values per invoice-info key, for the given invoice and cutoff
	 * dates.
	 */
	Map<ContainerRentInfoForInvoiceDTO, List<Integer>> getContainerRentPerWeekForInvoice(
			long invoiceId, Date oldcutoffdate, Date newcutoffdate)
			throws ServerArchipelException;

	/**
	 * The detail rows are tied to the rent whose id is passed separately.
	 */
	void createContainerRentDetails(
			List<ContainerRentDetails> details, long rentId)
			throws ServerArchipelException;

	boolean existContainerRentForContainerBillPerCustomer(
			long customerId) throws ServerArchipelException;

	void deleteLastRecordFromTodayForContainer(long packingnoteId)
			throws ServerArchipelException;

}
