/*
 * A collected payment as read by BillingService.getLastCollectedARTransaction, which builds it
 * from its id and then fills amount, remit identification and date. Only the id constructor
 * exists.
 */
package obvatia.bl.billing;

import java.sql.Date;
import obvatia.bl.PersistentObject;

public class ARTransaction extends PersistentObject {
	private double amount;
	private String remitIdentification;
	/**
	 * Null when the stored date is null.
	 */
	private Date artransactionDate;

	public ARTransaction(long id) {
		super(id);
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRemitIdentification() {
		return remitIdentification;
	}

	public void setRemitIdentification(String remitIdentification) {
		this.remitIdentification = remitIdentification;
	}

	public Date getArtransactionDate() {
		return artransactionDate;
	}

	public void setArtransactionDate(Date artransactionDate) {
		this.artransactionDate = artransactionDate;
	}
}
