/*
 * Loads a product list per customer together with its customer. One query joins
 * PRODUCTLISTPERCUSTOMER with CUSTOMER, and mapRow builds the Customer from the joined columns.
 * load then copies only that Customer onto the caller's object, which the caller identifies by its
 * id.
 */
package obvatia.dal.customer;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/** A product list per customer is loaded with its customer's number, name, contract coefficient and invoice frequency. */
@Repository
public class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {
	public PDProductListPerCustomer() {
		super("PRODUCTLISTPERCUSTOMER", ProductListPerCustomer::new);
	}

	@Override
	protected void mapRow(ResultSet rs, ProductListPerCustomer plpc) throws SQLException {
		super.mapRow(rs, plpc);
		Customer customer = new Customer(rs.getLong("CUSTOMER_ID"));
		customer.setNumber(rs.getLong("CUSTOMERNUMBER"));
		customer.setName(rs.getString("NAME"));
		// USECONTRACTCOEFFICIENT is true only for an exact 'Y'.
		customer.setUseContractCoefficient("Y".equals(rs.getString("USECONTRACTCOEFFICIENT")));
		customer.setContractCoefficient(rs.getDouble("CONTRACTCOEFFICIENT"));
		long frequencyID = rs.getLong("INVOICEFREQUENCY_ID");
		// wasNull right after getLong tells a NULL frequency from id 0, leaving the customer with
		// no frequency. Otherwise only the frequency's id is set.
		customer.setInvoiceFrequency(rs.wasNull() ? null : new InvoiceFrequency(frequencyID));
		plpc.setCustomer(customer);
	}

	@Override
	public void load(ProductListPerCustomer plpc) throws ServerArchipelException {
		// The inner join drops a list whose customer row is missing, so such a list is reported as
		// not found below.
		ProductListPerCustomer found = queryOne("SELECT P.PRODUCTLISTPERCUSTOMER_ID, P.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME,"
				+ " C.USECONTRACTCOEFFICIENT, C.CONTRACTCOEFFICIENT, C.INVOICEFREQUENCY_ID FROM PRODUCTLISTPERCUSTOMER P"
				+ " JOIN CUSTOMER C ON C.CUSTOMER_ID = P.CUSTOMER_ID WHERE P.PRODUCTLISTPERCUSTOMER_ID = ?", plpc.getID());
		if (found == null) {
			throw new ServerArchipelException("Product list per customer " + plpc.getID() + " not found");
		}
		// Only the customer is copied; the caller's object keeps its own id and other fields.
		plpc.setCustomer(found.getCustomer());
	}
}
