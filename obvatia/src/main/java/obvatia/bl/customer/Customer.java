/*
 * Persistent customer record: number and name, payment and invoicing settings, linked billing
 * info, language and country, two numeric codes, an extra name, and a contract coefficient with a
 * flag for its use. Every member is a plain getter or setter, so the class holds data and enforces
 * no rules of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.BusinessUnit;

public class Customer extends PersistentObject {
	/**
	 * Customer number, separate from the persistent id passed to the constructor.
	 */
	private long number;
	private String name;
	private CreditCardChargeSchedule creditCardChargeSchedule;
	/**
	 * An int code; this class defines none of its values.
	 */
	private int paymentType;
	/**
	 * Null until set; nothing here falls back to another business unit.
	 */
	private BusinessUnit defaultInvoiceBU;
	private CustomerBillingInfo customerBillingInfo;
	private Language language;
	private Country country;
	/**
	 * Both codes are longs and read 0 until set.
	 */
	private long tdcCode;
	private long ilnNumber;
	private String extraname1;
	/**
	 * Only a stored flag; nothing in this class applies contractCoefficient based on it.
	 */
	private boolean useContractCoefficient;
	private InvoiceFrequency invoiceFrequency;
	/**
	 * Kept whether or not the flag is on, and 0.0 until set.
	 */
	private double contractCoefficient;

	/**
	 * The only constructor takes the id, so each Customer is built with one.
	 */
	public Customer(long id) {
		super(id);
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CreditCardChargeSchedule getCreditCardChargeSchedule() {
		return creditCardChargeSchedule;
	}

	public void setCreditCardChargeSchedule(CreditCardChargeSchedule creditCardChargeSchedule) {
		this.creditCardChargeSchedule = creditCardChargeSchedule;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public BusinessUnit getDefaultInvoiceBU() {
		return defaultInvoiceBU;
	}

	public void setDefaultInvoiceBU(BusinessUnit defaultInvoiceBU) {
		this.defaultInvoiceBU = defaultInvoiceBU;
	}

	public CustomerBillingInfo getCustomerBillingInfo() {
		return customerBillingInfo;
	}

	public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
		this.customerBillingInfo = customerBillingInfo;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public long getTdcCode() {
		return tdcCode;
	}

	public void setTdcCode(long tdcCode) {
		this.tdcCode = tdcCode;
	}

	public long getIlnNumber() {
		return ilnNumber;
	}

	public void setIlnNumber(long ilnNumber) {
		this.ilnNumber = ilnNumber;
	}

	public String getExtraname1() {
		return extraname1;
	}

	public void setExtraname1(String extraname1) {
		this.extraname1 = extraname1;
	}

	public boolean isUseContractCoefficient() {
		return useContractCoefficient;
	}

	public void setUseContractCoefficient(boolean useContractCoefficient) {
		this.useContractCoefficient = useContractCoefficient;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public double getContractCoefficient() {
		return contractCoefficient;
	}

	public void setContractCoefficient(double contractCoefficient) {
		this.contractCoefficient = contractCoefficient;
	}
}
