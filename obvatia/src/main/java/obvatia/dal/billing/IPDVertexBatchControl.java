/*
 * Persistence contract for VertexBatchControl. It adds batch status reads and writes, failing a
 * batch's invoice tax status, and a lock-and-read step. lockAndGetUpdateInfo also declares
 * ResourceBusyException, which callers must handle.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.VertexBatchControl;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ResourceBusyException;
import obvatia.exceptions.ServerArchipelException;

public interface IPDVertexBatchControl extends IPersistenceDelegate<VertexBatchControl> {
	void updateInvoiceHeaderTaxStatusToFailed(VertexBatchControl vbc, String taxStatus) throws ServerArchipelException;

	void updateVertexBatchControlStatus(long batchID, int batchStatus) throws ServerArchipelException;

	void lockAndGetUpdateInfo(VertexBatchControl vbc) throws ResourceBusyException, ServerArchipelException;

	int getBatchStatus(long batchID) throws ServerArchipelException;
}
