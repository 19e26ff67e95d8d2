/*
 * Drives the rent price field of product list 7 on the event thread and checks both the rows it
 * saves and the current prices it shows. The customer and its three prices are inserted once for
 * the class, and both tests share that field and data, so a row added by one test is seen by the
 * other. Grid edits go through the table model by model column: 0 start date, 1 price, 10 changes
 * per week, 11 maximum inventory, while the view shows ten columns.
 */
package obvatia.forms.customer.rentbm1cpwmax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import obvatia.forms.MainFrame;
import obvatia.forms.SwingTestSupport;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.swing.ABSSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs under a display (xvfb-run). */
class JGenericRentChangesPerWeekMaxInvPriceFieldTest extends SwingTestSupport {
	static JGenericRentChangesPerWeekMaxInvPriceField field;

	@BeforeAll
	static void start() throws Exception {
		start("rentprices");
		// Customer 1 uses its contract coefficient 1.25, which a newly saved price is expected to
		// take.
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, USECONTRACTCOEFFICIENT, CONTRACTCOEFFICIENT,"
				+ " INVOICEFREQUENCY_ID) VALUES (1, 501, 'Hotel', 'Y', 1.25, 112)");
		db.update("INSERT INTO PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID) VALUES (7, 1)");
		// Two prices have already started (30 and 10 days ago, with 2 and 3 changes per week) and
		// one starts in 10 days, so the field has more than one current price.
		db.update("INSERT INTO CUSTOMERRENTPRICE (PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, CHANGESPERWEEK, MAXINVENTORY,"
				+ " COEFFICIENT) VALUES (7, CURRENT_DATE - 30, 10, 2, 10, 0), (7, CURRENT_DATE - 10, 12, 3, 15, 1.1),"
				+ " (7, CURRENT_DATE + 10, 11, 2, 10, 0)");
		ABSSettings.openSession(1, 1);
		field = open(7);
	}

	private static JGenericRentChangesPerWeekMaxInvPriceField open(long plpcID) throws Exception {
		// A one-element array carries the field out of the lambda run on the event thread; checked
		// exceptions are wrapped because the Runnable cannot throw them.
		JGenericRentChangesPerWeekMaxInvPriceField[] opened = new JGenericRentChangesPerWeekMaxInvPriceField[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				opened[0] = MainFrame.getInstance().openRentPrices(plpcID);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return opened[0];
	}

	private static JTable grid(GenericPriceTable table) {
		return find(table, JTable.class);
	}

	private static GenericPriceTable openTable() throws Exception {
		// Queued with invokeLater so this thread does not wait for openPriceTable to return;
		// waitFor then picks up the GenericPriceTable that appears.
		SwingUtilities.invokeLater(field::openPriceTable);
		return waitFor(GenericPriceTable.class, t -> true);
	}

	private static Object saveAndReadMessage(GenericPriceTable table) throws Exception {
		return messageAfter(() -> find(table, AbstractButton.class, named("btnSave")).doClick());
	}

	@Test
	void savesANewPriceWithTheContractCoefficientAndShowsTheCurrentPrices() throws Exception {
		// Two current prices with different changes per week, so no single price is shown.
		assertEquals("<multiple>", field.getText());
		GenericPriceTable table = openTable();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(10, grid(table).getColumnCount());
			// The added row gets index 3, after the three stored rows of product list 7.
			find(table, AbstractButton.class, named("btnAdd")).doClick();
			grid(table).getModel().setValueAt(4, 3, 10);
			grid(table).getModel().setValueAt(20, 3, 11);
			grid(table).getModel().setValueAt(9.5, 3, 1);
			find(table, AbstractButton.class, named("btnSave")).doClick();
			find(table, AbstractButton.class, named("btnClose")).doClick();
		});
		// The new row starts today, and its coefficient is the customer's 1.25 rather than a
		// coefficient of a stored row.
		assertEquals(1.25, db.queryForObject("SELECT COEFFICIENT FROM CUSTOMERRENTPRICE WHERE CHANGESPERWEEK = 4"
				+ " AND MAXINVENTORY = 20 AND PRICE = 9.5 AND STARTDATE = CURRENT_DATE", Double.class));
		// The three inserted rows plus the one just saved.
		assertEquals(4, db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE", Integer.class));
		// The current prices: the two started ones and the new one, by changes per week; not the future one.
		String tip = field.getToolTipText();
		// Splitting on "<tr>" gives one piece more than there are occurrences, so 4 means four
		// rows in the tip.
		assertEquals(4, tip.split("<tr>").length - 1);
		assertTrue(tip.indexOf(">2<") < tip.indexOf(">3<") && tip.indexOf(">3<") < tip.indexOf(">4<"), tip);
		// "11.00" would be the future price of 11, which must not appear.
		assertTrue(tip.contains("9.5") && !tip.contains("11.00"), tip);

		// A price replaced by a later start of the same changes per week and maximum inventory is not current.
		db.update("INSERT INTO PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID) VALUES (8, 1)");
		db.update("INSERT INTO CUSTOMERRENTPRICE (PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, CHANGESPERWEEK, MAXINVENTORY)"
				+ " VALUES (8, CURRENT_DATE - 400, 1.4, 2, 10), (8, CURRENT_DATE - 30, 1.6, 2, 10)");
		// Only the later 1.6 price of the pair counts, so the field shows that single price with
		// two decimals.
		assertEquals("1.60", open(8).getText());
	}

	@Test
	void zeroChangesAndOverlappingPricesAreNotSaved() throws Exception {
		// Counted first because this count is also the index of the row that btnAdd appends.
		int before = db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE WHERE PRODUCTLISTPERCUSTOMER_ID = 7", Integer.class);
		GenericPriceTable table = openTable();
		SwingUtilities.invokeAndWait(() -> {
			find(table, AbstractButton.class, named("btnAdd")).doClick();
			// Only the maximum inventory is set, which leaves changes per week at zero.
			grid(table).getModel().setValueAt(15, before, 11);
		});
		assertEquals("Changes per week and maximum inventory must not be zero.", saveAndReadMessage(table));
		// The same changes per week, maximum inventory and start date as a stored price.
		SwingUtilities.invokeAndWait(() -> {
			grid(table).getModel().setValueAt(3, before, 10);
			// Takes row 1's start date as text, in the form the column already shows.
			grid(table).getModel().setValueAt(grid(table).getModel().getValueAt(1, 0).toString(), before, 0);
		});
		assertEquals("Two prices have the same start date, changes per week and maximum inventory.",
				saveAndReadMessage(table));
		SwingUtilities.invokeAndWait(() -> find(table, AbstractButton.class, named("btnClose")).doClick());
		// Both refused saves left the stored rows untouched, even after the table was closed.
		assertEquals(before, db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE WHERE PRODUCTLISTPERCUSTOMER_ID = 7",
				Integer.class));
	}
}
