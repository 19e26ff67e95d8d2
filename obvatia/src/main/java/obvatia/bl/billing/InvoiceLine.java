/*
 * One amount line of an invoice, flagged when it is a tax line and tagged with a turnover group
 * id; the numbers start at 0 and the flag at false.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLine extends PersistentObject {
	private double amount;
	private boolean taxLine;
	private long turnoverGroupID;

	public InvoiceLine() {
	}

	public InvoiceLine(long id) {
		super(id);
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isTaxLine() {
		return taxLine;
	}

	public void setTaxLine(boolean taxLine) {
		this.taxLine = taxLine;
	}

	public long getTurnoverGroupID() {
		return turnoverGroupID;
	}

	public void setTurnoverGroupID(long turnoverGroupID) {
		this.turnoverGroupID = turnoverGroupID;
	}
}
