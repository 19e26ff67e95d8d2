/*
 * Rent price adding changes per week, a maximum inventory and its general price list to the start
 * date and price from GenericPrice.
 */
package obvatia.bl.customer;

public class GenericRentPrice extends GenericPrice {
	private int changesPerWeek;
	private int maxInventory;
	/**
	 * Null until set; both int fields above read 0 until set.
	 */
	private GeneralPriceList generalPriceList;

	public GenericRentPrice() {
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}
}
