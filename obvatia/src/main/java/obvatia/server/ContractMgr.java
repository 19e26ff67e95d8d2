package obvatia.server;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import org.springframework.stereotype.Service;

@Service
public class ContractMgr {
	private static final int PRICE_TYPE_CHANGES_PER_WEEK = 2;
	private IPDCustomerRentPrice pdCustomerRentPrice;

	/** Price type 2: the rent prices by changes per week and maximum inventory of a product list per customer. */
	public List getAllCustomerPrices(int type, PersistentObject parent) throws ServerArchipelException {
		return pdCustomerRentPrice.getPricesOfProductListPerCustomer(rentPriceParent(type, parent).getID());
	}

	/** The given prices replace the stored ones: new prices (id -1) are created, the stored ones missing are deleted. */
	@AbsTransactional(doCommit = true)
	public void saveAllCustomerPrices(int type, PersistentObject parent, List<CustomerRentPrice> prices) throws ServerArchipelException {
		long plpcID = rentPriceParent(type, parent).getID();
		Set<Long> kept = new HashSet<>();
		for (CustomerRentPrice price : prices) {
			kept.add(price.getID());
		}
		for (CustomerRentPrice stored : pdCustomerRentPrice.getPricesOfProductListPerCustomer(plpcID)) {
			if (!kept.contains(stored.getID())) {
				pdCustomerRentPrice.deletePrice(stored.getID());
			}
		}
		for (CustomerRentPrice price : prices) {
			if (price.getID() == -1) {
				pdCustomerRentPrice.createPrice(plpcID, price);
			} else {
				pdCustomerRentPrice.updatePrice(price);
			}
		}
	}

	private static PersistentObject rentPriceParent(int type, PersistentObject parent) throws ServerArchipelException {
		if (type != PRICE_TYPE_CHANGES_PER_WEEK || !(parent instanceof ProductListPerCustomer)) {
			throw new ServerArchipelException("No prices of type " + type + " for " + parent.getClass().getSimpleName());
		}
		return parent;
	}

	/**
	 * The current price of each changes per week and maximum inventory: the one with the latest start by today, as the
	 * price table marks it. The caller's flag is not read.
	 */
	public ArrayList getCurrentCWRentPrices(ProductListPerCustomer plpc, boolean flag) throws ServerArchipelException {
		Date today = Date.valueOf(LocalDate.now());
		Map<String, CustomerRentPrice> current = new LinkedHashMap<>();
		// The prices come ordered by start date, so a later start replaces an earlier one.
		for (CustomerRentPrice price : pdCustomerRentPrice.getPricesOfProductListPerCustomer(plpc.getID())) {
			if (ABSDateUtils.compareSQLDates(price.getStartDate(), today) <= 0) {
				current.put(price.getChangesPerWeek() + "/" + price.getMaxInventory(), price);
			}
		}
		return new ArrayList<>(current.values());
	}
}
