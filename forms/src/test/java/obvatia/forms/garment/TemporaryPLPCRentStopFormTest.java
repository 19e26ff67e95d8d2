/*
 * Opens the temporary rent stop form of a product list on the event thread, types the current, new
 * start and end dates as text, saves, and reads PLPCTEMPRENTSTOP back. A saved stop fills both the
 * current and the new start field when the form is reopened, new dates replace the stored row, and
 * clearing all fields removes it. For list 8, whose wearer inventory has a rent stop date without
 * a RENTSTOPMOVEMENT row, saving is refused; an end before the start is refused, and an empty end
 * is stored as null.
 */
package obvatia.forms.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import obvatia.bl.Main;
import obvatia.forms.SwingTestSupport;
import obvatia.forms.customer.rentbm1cpwmax.TemporaryPLPCRentStopForm;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Runs under a display (xvfb-run). */
class TemporaryPLPCRentStopFormTest extends SwingTestSupport {
	@BeforeAll
	static void start() {
		// Set before Main.getBean, which builds the application context on its first call; Main's
		// data source reads db.url while the context is built. DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive while no connection is open.
		System.setProperty("db.url", "jdbc:h2:mem:plpctemprentstop;MODE=Oracle;DB_CLOSE_DELAY=-1");
		db = Main.getBean(JdbcTemplate.class);
	}

	private static TemporaryPLPCRentStopForm open(long plpcID) throws Exception {
		TemporaryPLPCRentStopForm[] form = new TemporaryPLPCRentStopForm[1];
		SwingUtilities.invokeAndWait(() -> form[0] = new TemporaryPLPCRentStopForm(plpcID));
		return form[0];
	}

	private static String shown(TemporaryPLPCRentStopForm f) {
		// Joins the three date fields with "|", so "||" means all three are empty.
		return f.txtCurrentRentStop.getText() + "|" + f.txtNewRentStop.getText() + "|" + f.txtTillNewRentStop.getText();
	}

	private static void type(TemporaryPLPCRentStopForm f, String current, String start, String end) {
		f.txtCurrentRentStop.setText(current);
		f.txtNewRentStop.setText(start);
		f.txtTillNewRentStop.setText(end);
	}

	private static List<Map<String, Object>> rows(long plpcID) {
		// Dates come back as YYYY-MM-DD text, so whole result lists can be compared as strings.
		return db.queryForList("SELECT TO_CHAR(TEMPRENTSTOPSTARTDATE, 'YYYY-MM-DD') S, TO_CHAR(TEMPRENTSTOPENDDATE, 'YYYY-MM-DD') E"
				+ " FROM PLPCTEMPRENTSTOP WHERE PRODUCTLISTPERCUSTOMER_ID = ?", plpcID);
	}

	@Test
	void createChangeAndRemoveTheRentStop() throws Exception {
		TemporaryPLPCRentStopForm f = open(7);
		assertEquals("||", shown(f));
		type(f, "", "2024-07-01", "2024-07-31");
		SwingUtilities.invokeAndWait(() -> f.btnSave.doClick());
		assertEquals("[{S=2024-07-01, E=2024-07-31}]", rows(7).toString());
		// A successful save closes the form.
		assertFalse(f.isDisplayable());

		TemporaryPLPCRentStopForm f2 = open(7);
		assertEquals("2024-07-01|2024-07-01|2024-07-31", shown(f2));
		type(f2, "2024-07-01", "2024-07-05", "2024-08-15");
		SwingUtilities.invokeAndWait(() -> f2.btnSave.doClick());
		assertEquals("[{S=2024-07-05, E=2024-08-15}]", rows(7).toString());

		TemporaryPLPCRentStopForm f3 = open(7);
		assertEquals("2024-07-05|2024-07-05|2024-08-15", shown(f3));
		// Clearing every field and saving deletes the stop.
		type(f3, "", "", "");
		SwingUtilities.invokeAndWait(() -> f3.btnSave.doClick());
		assertEquals(0, rows(7).size());
	}

	@Test
	void savingIsRefusedWhileRentStopMovementsAreMissingOrDatesAreWrong() throws Exception {
		db.update("INSERT INTO WEARERINVENTORY (WEARERINVENTORY_ID, PRODUCTLISTPERCUSTOMER_ID, RENTSTOPDATE) VALUES"
				+ " (1, 8, DATE '2024-06-30'), (2, 8, NULL), (3, 9, DATE '2024-06-30')");
		db.update("INSERT INTO RENTSTOPMOVEMENT (WEARERINVENTORY_ID) VALUES (3)");
		TemporaryPLPCRentStopForm f = open(8);
		type(f, "", "2024-07-01", "2024-07-31");
		// List 8's inventory 1 has a rent stop date and no rent stop movement, unlike list 9's
		// inventory 3.
		assertEquals(f.res.getString("msgCannotChangeStartRent"), messageAfter(f.btnSave::doClick));
		assertEquals(0, rows(8).size());

		TemporaryPLPCRentStopForm f2 = open(9);
		type(f2, "", "2024-07-31", "2024-07-01");
		assertEquals(f2.res.getString("msgEndBeforeStartRentStop"), messageAfter(f2.btnSave::doClick));
		type(f2, "", "2024-07-01", "");
		SwingUtilities.invokeAndWait(() -> f2.btnSave.doClick());
		// An empty end date saves an open-ended stop.
		assertEquals("[{S=2024-07-01, E=null}]", rows(9).toString());
	}
}
