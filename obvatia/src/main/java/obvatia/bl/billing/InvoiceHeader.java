/*
 * An invoice or a statement as a plain persisted object, with its customer, debtor, business unit,
 * frequency, route links, lines and amounts. Statements and invoices share this one type.
 * PrintStatementToTextFile reads number, date, debtor and amount to pay from both.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

public class InvoiceHeader extends PersistentObject {
	/**
	 * PrintStatementToTextFile prints it as each invoice's amount and as a statement's amount to
	 * pay.
	 */
	private double payThisAmount;
	private long invoiceNumber;
	private Customer customer;
	/**
	 * Must be set on any statement that is printed, because the sort and the header line read its
	 * number and name.
	 */
	private Customer debtor;
	private BusinessUnit invoiceBusinessUnit;
	/**
	 * A primitive long, so it is 0 when no parent is set.
	 */
	private long parentInvoiceHeaderID;
	private InvoiceFrequency invoiceFrequency;
	/**
	 * Null until set. The setter keeps the list it is given, so later changes to that list show up
	 * here.
	 */
	private ArrayList<InvoiceLine> invoiceLines;
	private RouteControl routeControl;
	/**
	 * An int code, 0 until set.
	 */
	private int invoiceType;
	private RouteStop routeStop;
	/**
	 * The statement text file prints it through its toString.
	 */
	private Date invoiceDate;
	private double totalAmount;
	private boolean manualInvoice;
	private String invoiceRemark;
	private String internalRemark;

	public InvoiceHeader() {
	}

	public InvoiceHeader(long id) {
		super(id);
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getDebtor() {
		return debtor;
	}

	public void setDebtor(Customer debtor) {
		this.debtor = debtor;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public long getParentInvoiceHeaderID() {
		return parentInvoiceHeaderID;
	}

	public void setParentInvoiceHeaderID(long parentInvoiceHeaderID) {
		this.parentInvoiceHeaderID = parentInvoiceHeaderID;
	}

	public InvoiceFrequency getInvoiceFrequency() {
		return invoiceFrequency;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}

	public ArrayList<InvoiceLine> getInvoiceLines() {
		return invoiceLines;
	}

	public void setInvoiceLines(ArrayList<InvoiceLine> invoiceLines) {
		this.invoiceLines = invoiceLines;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public RouteStop getRouteStop() {
		return routeStop;
	}

	public void setRouteStop(RouteStop routeStop) {
		this.routeStop = routeStop;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public boolean isManualInvoice() {
		return manualInvoice;
	}

	public void setManualInvoice(boolean manualInvoice) {
		this.manualInvoice = manualInvoice;
	}

	public String getInvoiceRemark() {
		return invoiceRemark;
	}

	public void setInvoiceRemark(String invoiceRemark) {
		this.invoiceRemark = invoiceRemark;
	}

	public String getInternalRemark() {
		return internalRemark;
	}

	public void setInternalRemark(String internalRemark) {
		this.internalRemark = internalRemark;
	}
}
