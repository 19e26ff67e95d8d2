/*
 * Holder of price lists keyed by an int price type, read and replaced whole.
 */
package obvatia.bl.customer;

import java.util.List;

public interface IPriceParent {
	List getAllPrices(int type);

	void setAllPrices(int type, List prices);
}
