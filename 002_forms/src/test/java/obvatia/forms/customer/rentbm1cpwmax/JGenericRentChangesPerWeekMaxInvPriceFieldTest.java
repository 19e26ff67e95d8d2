package obvatia.forms.customer.rentbm1cpwmax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import obvatia.bl.Main;
import obvatia.forms.MainFrame;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.swing.ABSSettings;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Runs under a display (xvfb-run). */
class JGenericRentChangesPerWeekMaxInvPriceFieldTest {
	static JdbcTemplate db;
	static JGenericRentChangesPerWeekMaxInvPriceField field;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("db.url", "jdbc:h2:mem:rentprices;MODE=Oracle;DB_CLOSE_DELAY=-1");
		db = Main.getBean(JdbcTemplate.class);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, '100', 'Main plant')");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (1, 'BU1', 1)");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, USECONTRACTCOEFFICIENT, CONTRACTCOEFFICIENT,"
				+ " INVOICEFREQUENCY_ID) VALUES (1, 501, 'Hotel', 'Y', 1.25, 112)");
		db.update("INSERT INTO PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID) VALUES (7, 1)");
		db.update("INSERT INTO CUSTOMERRENTPRICE (PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, CHANGESPERWEEK, MAXINVENTORY,"
				+ " COEFFICIENT) VALUES (7, CURRENT_DATE - 30, 10, 2, 10, 0), (7, CURRENT_DATE - 10, 12, 3, 15, 1.1),"
				+ " (7, CURRENT_DATE + 10, 11, 2, 10, 0)");
		ABSSettings.openSession(1, 1);
		SwingUtilities.invokeAndWait(() -> {
			try {
				field = MainFrame.getInstance().openRentPrices(7);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@AfterAll
	static void stop() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		Main.stop();
	}

	private static <T> T await(Supplier<T> found) throws Exception {
		Object[] result = new Object[1];
		for (int i = 0; i < 100 && result[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> result[0] = found.get());
		}
		return (T) result[0];
	}

	private static <T> T find(Class<T> type, String name) {
		for (Window w : Window.getWindows()) {
			T found = w.isVisible() ? find(w, type, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T> T find(Container c, Class<T> type, String name) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JTable grid(GenericPriceTable table) {
		return find(table, JTable.class, null);
	}

	private static GenericPriceTable openTable() throws Exception {
		SwingUtilities.invokeLater(field::openPriceTable);
		return await(() -> find(GenericPriceTable.class, null));
	}

	/** Clicks the button later (it may open a modal message) and returns the message shown, closing it. */
	private static Object saveAndReadMessage(GenericPriceTable table) throws Exception {
		SwingUtilities.invokeLater(() -> find(table, AbstractButton.class, "btnSave").doClick());
		JOptionPane pane = await(() -> find(JOptionPane.class, null));
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage();
	}

	@Test
	void savesANewPriceWithTheContractCoefficientAndShowsTheCurrentPrices() throws Exception {
		assertEquals("<multiple>", field.getText());
		GenericPriceTable table = openTable();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(10, grid(table).getColumnCount());
			find(table, AbstractButton.class, "btnAdd").doClick();
			grid(table).getModel().setValueAt(4, 3, 10);
			grid(table).getModel().setValueAt(20, 3, 11);
			grid(table).getModel().setValueAt(9.5, 3, 1);
			find(table, AbstractButton.class, "btnSave").doClick();
			find(table, AbstractButton.class, "btnClose").doClick();
		});
		assertEquals(1.25, db.queryForObject("SELECT COEFFICIENT FROM CUSTOMERRENTPRICE WHERE CHANGESPERWEEK = 4"
				+ " AND MAXINVENTORY = 20 AND PRICE = 9.5 AND STARTDATE = CURRENT_DATE", Double.class));
		assertEquals(4, db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE", Integer.class));
		// The current prices: the two started ones and the new one, by changes per week; not the future one.
		String tip = field.getToolTipText();
		assertEquals(4, tip.split("<tr>").length - 1);
		assertTrue(tip.indexOf(">2<") < tip.indexOf(">3<") && tip.indexOf(">3<") < tip.indexOf(">4<"), tip);
		assertTrue(tip.contains("9.5") && !tip.contains("11.00"), tip);
	}

	@Test
	void zeroChangesAndOverlappingPricesAreNotSaved() throws Exception {
		int before = db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE", Integer.class);
		GenericPriceTable table = openTable();
		SwingUtilities.invokeAndWait(() -> {
			find(table, AbstractButton.class, "btnAdd").doClick();
			grid(table).getModel().setValueAt(15, before, 11);
		});
		assertEquals("Changes per week and maximum inventory must not be zero.", saveAndReadMessage(table));
		// The same changes per week, maximum inventory and start date as a stored price.
		SwingUtilities.invokeAndWait(() -> {
			grid(table).getModel().setValueAt(3, before, 10);
			grid(table).getModel().setValueAt(grid(table).getModel().getValueAt(1, 0).toString(), before, 0);
		});
		assertEquals("Two prices have the same start date, changes per week and maximum inventory.",
				saveAndReadMessage(table));
		SwingUtilities.invokeAndWait(() -> find(table, AbstractButton.class, "btnClose").doClick());
		assertEquals(before, db.queryForObject("SELECT COUNT(*) FROM CUSTOMERRENTPRICE", Integer.class));
	}
}
