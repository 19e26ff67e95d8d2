/*
 * Totals of open amounts in five aging buckets. BillingService.getFinancialAggingInformation adds
 * each invoice's amount to exactly one bucket, and all buckets start at 0.0.
 */
package obvatia.bl.billing;

public class ARAgingControlDTO {
	/**
	 * Under 30 days past the aging date, which includes invoices not yet due and undated ones.
	 */
	private double amountCurrent;
	private double amount30;
	private double amount60;
	private double amount90;
	private double amount120;

	public double getAmountCurrent() {
		return amountCurrent;
	}

	public void setAmountCurrent(double amountCurrent) {
		this.amountCurrent = amountCurrent;
	}

	public double getAmount30() {
		return amount30;
	}

	public void setAmount30(double amount30) {
		this.amount30 = amount30;
	}

	public double getAmount60() {
		return amount60;
	}

	public void setAmount60(double amount60) {
		this.amount60 = amount60;
	}

	public double getAmount90() {
		return amount90;
	}

	public void setAmount90(double amount90) {
		this.amount90 = amount90;
	}

	public double getAmount120() {
		return amount120;
	}

	public void setAmount120(double amount120) {
		this.amount120 = amount120;
	}
}
