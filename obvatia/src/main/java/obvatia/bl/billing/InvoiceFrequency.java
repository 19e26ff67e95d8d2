/*
 * Holds an invoice frequency number for a persisted frequency. InvoiceHeader refers to it, and the
 * number is 0 until set.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {
	private int invoiceFrequencyNumber;

	public InvoiceFrequency() {
	}

	public InvoiceFrequency(long id) {
		super(id);
	}

	public int getInvoiceFrequencyNumber() {
		return invoiceFrequencyNumber;
	}

	public void setInvoiceFrequencyNumber(int invoiceFrequencyNumber) {
		this.invoiceFrequencyNumber = invoiceFrequencyNumber;
	}
}
