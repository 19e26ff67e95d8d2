/*
 * Persistent billing settings of a customer: a profile number, three delivery flags and a number
 * of statement copies.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerBillingInfo extends PersistentObject {
	private String profileNumber;
	/**
	 * All three flags read false until set.
	 */
	private boolean attachInvoiceCopies;
	private boolean sendStatementByEMail;
	private boolean mergePDF;
	/**
	 * Reads 0 until set; no lower bound is checked.
	 */
	private int statementCopies;

	/**
	 * Unlike the id constructor, leaves the id to PersistentObject's no-arg constructor.
	 */
	public CustomerBillingInfo() {
	}

	public CustomerBillingInfo(long id) {
		super(id);
	}

	public String getProfileNumber() {
		return profileNumber;
	}

	public void setProfileNumber(String profileNumber) {
		this.profileNumber = profileNumber;
	}

	public boolean isAttachInvoiceCopies() {
		return attachInvoiceCopies;
	}

	public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
		this.attachInvoiceCopies = attachInvoiceCopies;
	}

	public boolean isSendStatementByEMail() {
		return sendStatementByEMail;
	}

	public void setSendStatementByEMail(boolean sendStatementByEMail) {
		this.sendStatementByEMail = sendStatementByEMail;
	}

	public boolean isMergePDF() {
		return mergePDF;
	}

	public void setMergePDF(boolean mergePDF) {
		this.mergePDF = mergePDF;
	}

	public int getStatementCopies() {
		return statementCopies;
	}

	public void setStatementCopies(int statementCopies) {
		this.statementCopies = statementCopies;
	}
}
