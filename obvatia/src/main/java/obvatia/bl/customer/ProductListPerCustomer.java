/*
 * Per-customer product list that meets IPriceParent by keeping price lists in a map keyed by type,
 * plus a separate list of current change-per-week prices and the owning customer.
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.PersistentObject;

public class ProductListPerCustomer extends PersistentObject implements IPriceParent {
	private Customer customer;
	/**
	 * One list per type: setAllPrices replaces the list for that type, and getAllPrices returns
	 * null for a type never set.
	 */
	private final Map<Integer, List> allPrices = new HashMap<>();
	private ArrayList allChangePerWeekCurrentPrices;

	public ProductListPerCustomer() {
	}

	public ProductListPerCustomer(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	public List getAllPrices(int type) {
		// The int type is boxed to an Integer key, so types 1 and 2 hold separate lists.
		return allPrices.get(type);
	}

	@Override
	public void setAllPrices(int type, List prices) {
		allPrices.put(type, prices);
	}

	public ArrayList getAllChangePerWeekCurrentPrices() {
		return allChangePerWeekCurrentPrices;
	}

	public void setAllChangePerWeekCurrentPrices(ArrayList allChangePerWeekCurrentPrices) {
		this.allChangePerWeekCurrentPrices = allChangePerWeekCurrentPrices;
	}
}
