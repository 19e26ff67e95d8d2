/*
 * Maps CUSTOMERRENTPRICE rows to CustomerRentPrice objects through the shared persistence base. It
 * lists, inserts, updates and deletes the prices of one product list per customer. The list query
 * left-joins GENERALPRICELIST and aliases its code and description, so mapRow can attach a
 * GeneralPriceList when the price refers to one.
 */
package obvatia.dal.customer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDCustomerRentPrice extends PersistenceDelegate<CustomerRentPrice> implements IPDCustomerRentPrice {
	public PDCustomerRentPrice() {
		super("CUSTOMERRENTPRICE", CustomerRentPrice::new);
	}

	@Override
	protected void mapRow(ResultSet rs, CustomerRentPrice price) throws SQLException {
		super.mapRow(rs, price);
		price.setStartDate(rs.getDate("STARTDATE"));
		price.setPrice(rs.getDouble("PRICE"));
		price.setChangesPerWeek(rs.getInt("CHANGESPERWEEK"));
		price.setMaxInventory(rs.getInt("MAXINVENTORY"));
		price.setCoefficient(rs.getDouble("COEFFICIENT"));
		long priceListID = rs.getLong("GENERALPRICELIST_ID");
		// wasNull must follow getLong at once, because getLong returns 0 for NULL. A price without
		// GENERALPRICELIST_ID gets no price list. The PRICELISTCODE and PRICELISTDESCRIPTION
		// columns read next come from the aliases in getPricesOfProductListPerCustomer.
		if (!rs.wasNull()) {
			GeneralPriceList priceList = new GeneralPriceList(priceListID);
			priceList.setCode(rs.getString("PRICELISTCODE"));
			priceList.setDescription(rs.getString("PRICELISTDESCRIPTION"));
			price.setGeneralPriceList(priceList);
		}
	}

	@Override
	public List<CustomerRentPrice> getPricesOfProductListPerCustomer(long plpcID) throws ServerArchipelException {
		// Prices are sorted by start date, then changes per week, then maximum inventory. The left
		// join keeps prices that have no general price list.
		return query("SELECT R.*, G.CODE PRICELISTCODE, G.DESCRIPTION PRICELISTDESCRIPTION FROM CUSTOMERRENTPRICE R"
				+ " LEFT JOIN GENERALPRICELIST G ON G.GENERALPRICELIST_ID = R.GENERALPRICELIST_ID"
				+ " WHERE R.PRODUCTLISTPERCUSTOMER_ID = ? ORDER BY R.STARTDATE, R.CHANGESPERWEEK, R.MAXINVENTORY", plpcID);
	}

	@Override
	public void createPrice(long plpcID, CustomerRentPrice price) throws ServerArchipelException {
		// The price list id is bound as NULL when the price has none, which matches the wasNull
		// check in mapRow.
		update("INSERT INTO CUSTOMERRENTPRICE (PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, CHANGESPERWEEK, MAXINVENTORY,"
				+ " COEFFICIENT, GENERALPRICELIST_ID) VALUES (?, ?, ?, ?, ?, ?, ?)", plpcID, price.getStartDate(),
				price.getPrice(), price.getChangesPerWeek(), price.getMaxInventory(), price.getCoefficient(),
				price.getGeneralPriceList() == null ? null : price.getGeneralPriceList().getID());
	}

	@Override
	public void updatePrice(CustomerRentPrice price) throws ServerArchipelException {
		// Only the five value columns change. The price list and the product list per customer
		// stay as stored.
		update("UPDATE CUSTOMERRENTPRICE SET STARTDATE = ?, PRICE = ?, CHANGESPERWEEK = ?, MAXINVENTORY = ?, COEFFICIENT = ?"
				+ " WHERE CUSTOMERRENTPRICE_ID = ?", price.getStartDate(), price.getPrice(), price.getChangesPerWeek(),
				price.getMaxInventory(), price.getCoefficient(), price.getID());
	}

	@Override
	public void deletePrice(long priceID) throws ServerArchipelException {
		// An id that does not exist affects no row and raises no error.
		update("DELETE FROM CUSTOMERRENTPRICE WHERE CUSTOMERRENTPRICE_ID = ?", priceID);
	}
}
