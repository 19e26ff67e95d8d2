/*
 * Persistence contract for product lists per customer; it adds nothing to the generic one.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;

public interface IPDProductListPerCustomer extends IPersistenceDelegate<ProductListPerCustomer> {
}
