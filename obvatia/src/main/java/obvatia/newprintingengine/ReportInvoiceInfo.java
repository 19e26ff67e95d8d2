/*
 * Immutable carrier of an invoice's number, document type, customer number, email PDF prefix and
 * reference id, all fixed by the constructor and read back through getters.
 */
package obvatia.newprintingengine;

public class ReportInvoiceInfo {
	private final long invoiceNumber;
	private final int docType;
	private final long customerNumber;
	private final int emailPdfPrefix;
	private final long referenceID;

	public ReportInvoiceInfo(long invoiceNumber, int docType, long customerNumber, int emailPdfPrefix, long referenceID) {
		this.invoiceNumber = invoiceNumber;
		this.docType = docType;
		this.customerNumber = customerNumber;
		this.emailPdfPrefix = emailPdfPrefix;
		this.referenceID = referenceID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public int getDocType() {
		return docType;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public int getEmailPdfPrefix() {
		return emailPdfPrefix;
	}
}
