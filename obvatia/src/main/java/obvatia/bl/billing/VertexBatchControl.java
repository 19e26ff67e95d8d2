/*
 * Persistent batch record with an int status, a distribution-batch flag, a batch id and the id of
 * the invoice it failed on.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class VertexBatchControl extends PersistentObject {
	private int batchStatus;
	private boolean distributionBatch;
	/**
	 * Separate from the record's own id held by PersistentObject.
	 */
	private long batchID;
	/**
	 * Stays 0 until set, since no other default is given.
	 */
	private long faillingInvoiceID;

	public VertexBatchControl() {
	}

	public int getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(int batchStatus) {
		this.batchStatus = batchStatus;
	}

	public boolean isDistributionBatch() {
		return distributionBatch;
	}

	public void setDistributionBatch(boolean distributionBatch) {
		this.distributionBatch = distributionBatch;
	}

	public long getBatchID() {
		return batchID;
	}

	public void setBatchID(long batchID) {
		this.batchID = batchID;
	}

	public long getFaillingInvoiceID() {
		return faillingInvoiceID;
	}

	public void setFaillingInvoiceID(long faillingInvoiceID) {
		this.faillingInvoiceID = faillingInvoiceID;
	}
}
