/*
 * Holds a statement's invoice header ID and invoice number, along with its amounts: the amount to
 * pay, the not-sufficient-funds amount and the finance charge.
 */
package obvatia.dto.ws.cardconnect;

public class StatementAmountsDTO {
	private long invoiceHeaderID;
	private long invoiceNumber;
	private double payThisAmount;
	private double notSufficientFundsAmount;
	private double financeChargeAmount;

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public double getPayThisAmount() {
		return payThisAmount;
	}

	public void setPayThisAmount(double payThisAmount) {
		this.payThisAmount = payThisAmount;
	}

	public double getNotSufficientFundsAmount() {
		return notSufficientFundsAmount;
	}

	public void setNotSufficientFundsAmount(double notSufficientFundsAmount) {
		this.notSufficientFundsAmount = notSufficientFundsAmount;
	}

	public double getFinanceChargeAmount() {
		return financeChargeAmount;
	}

	public void setFinanceChargeAmount(double financeChargeAmount) {
		this.financeChargeAmount = financeChargeAmount;
	}
}
