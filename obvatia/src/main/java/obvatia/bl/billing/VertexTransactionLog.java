/*
 * Persistent log row for one tax answer line: document number, error text, status, batch type and
 * tax area id, plus the invoice line and tax amount that createInvoiceLineTaxRecordsAfterBCI
 * groups and sums per line.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class VertexTransactionLog extends PersistentObject {
	private String documentNumber;
	private String errorText;
	private int status;
	private int batchType;
	private String taxAreaID;
	/**
	 * A value of 0 or below means the row names no invoice line; such rows are filtered out before
	 * tax records are made.
	 */
	private long invoiceLineID;
	/**
	 * Summed per invoice line as a double, e.g. rows of 1.25 and 0.75 for one line give one tax
	 * record of 2.0.
	 */
	private double taxAmount;

	public VertexTransactionLog() {
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBatchType() {
		return batchType;
	}

	public void setBatchType(int batchType) {
		this.batchType = batchType;
	}

	public String getTaxAreaID() {
		return taxAreaID;
	}

	public void setTaxAreaID(String taxAreaID) {
		this.taxAreaID = taxAreaID;
	}

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
}
