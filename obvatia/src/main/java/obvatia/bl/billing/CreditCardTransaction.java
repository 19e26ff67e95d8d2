/*
 * A credit card transaction record that ties a business unit, an invoice header and a bill-to
 * customer link to its creation date, origin, status and profile number. It only stores what the
 * setters receive.
 */
package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

public class CreditCardTransaction extends PersistentObject {
	private BusinessUnit businessUnit;
	private Date creationDate;
	/**
	 * Origin and status are int codes whose values are not defined in this class; both start at 0.
	 */
	private int origin;
	/**
	 * Object fields stay null until set, so readers should expect null for any link that was never
	 * filled.
	 */
	private InvoiceHeader invoiceHeader;
	private String profileNumber;
	private int status;
	private CustomerLink billToCustomerLink;

	public CreditCardTransaction() {
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CustomerLink getBillToCustomerLink() {
		return billToCustomerLink;
	}

	public void setBillToCustomerLink(CustomerLink billToCustomerLink) {
		this.billToCustomerLink = billToCustomerLink;
	}
}
