package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import obvatia.bl.Main;
import obvatia.swing.ABSSettings;
import obvatia.util.JGenerationProgress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** Runs under a display (xvfb-run). */
class RouteStatusControlTableTest {
	static JdbcTemplate db;
	static Path spool;

	@BeforeAll
	static void start() throws Exception {
		spool = Files.createTempDirectory("spool");
		System.setProperty("folder.pdfspool", spool.toString());
		System.setProperty("db.url", "jdbc:h2:mem:routelist;MODE=Oracle;DB_CLOSE_DELAY=-1");
		db = Main.getBean(JdbcTemplate.class);
		db.update("INSERT INTO LANGUAGE (LANGUAGE_ID, CODE) VALUES (1, 'EN')");
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) VALUES (1, '100', 'Main plant', 1)");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (1, 'BU1', 1)");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) VALUES (1, 501, 'Hotel'), (2, 502, 'Clinic')");
		db.update("INSERT INTO ROUTE (ROUTE_ID, ROUTENUMBER, PRINTSOILTICKET) VALUES (1, 11, 'Y'), (2, 12, 'N'), (3, 13, 'N')");
		db.update("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) VALUES (1, 1, 1, DATE '2024-05-06'),"
				+ " (2, 2, 1, DATE '2024-05-06'), (3, 3, 1, DATE '2024-05-07')");
		// Route 11: a stop to visit and a not visited one; route 12: a stop and a bring stop without delivery; route 13: a stop numbered 0.
		db.update("INSERT INTO ROUTESTOP (ROUTESTOP_ID, ROUTECONTROL_ID, CUSTOMER_ID, STOPNUMBER, ROUTESTOPTYPE, BRINGSTOP) VALUES"
				+ " (1, 1, 1, 1, 1, 'N'), (2, 1, 2, 2, 2, 'N'), (3, 2, 2, 1, 1, 'N'), (4, 2, 1, 2, 1, 'Y'), (5, 3, 1, 0, 1, 'N')");
		db.update("INSERT INTO SYSTEMSETTING (CODE, SETTINGVALUE) VALUES ('DELETENOTVISITEDSTOPS', '1'), ('ACTIONFORBRINGSTOPS', '1')");
		ABSSettings.openSession(1, 1);
	}

	@AfterAll
	static void stop() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		Main.stop();
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the table on the date, selects all its routes and presses Route list without waiting. */
	private static RouteStatusControlTable routeListOfAll(String date) throws Exception {
		RouteStatusControlTable[] table = new RouteStatusControlTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new RouteStatusControlTable(Date.valueOf(date));
			find(table[0], JTable.class).selectAll();
		});
		SwingUtilities.invokeLater(() -> button(table[0], "Route list").doClick());
		return table[0];
	}

	private static <T extends Dialog> T waitForWindow(Class<T> type, String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isVisible() && title.equals(((Dialog) w).getTitle())) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	void printsTheRouteListOfTwoRoutesAndDoesTheWorkAroundIt() throws Exception {
		routeListOfAll("2024-05-06");
		SwingUtilities.invokeAndWait(() -> { });
		for (int i = 0; i < 50 && db.queryForObject("SELECT COUNT(*) FROM SOILTICKET", Integer.class) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(List.of("Y", "Y", "N"), db.queryForList("SELECT ROUTELISTPRINTED FROM ROUTECONTROL ORDER BY ROUTECONTROL_ID", String.class));
		// One report run with a row per route for the routes of the current plant (-1).
		assertEquals(List.of("1 -1.0 -1.0", "2 -1.0 -1.0"), db.queryForList("SELECT NUMBERVALUE || ' ' || NUMBER5VALUE || ' ' || NUMBER6VALUE"
				+ " FROM REPORTPARAM WHERE REPORTRUN_ID = (SELECT MAX(REPORTRUN_ID) FROM REPORTPARAM) ORDER BY NUMBERVALUE", String.class));
		// The not visited stop is deleted, the bring stop without delivery cancelled, route 11's stop has its soil ticket.
		assertEquals(List.of("1N", "3N", "4Y", "5N"), db.queryForList("SELECT ROUTESTOP_ID || CANCELLED FROM ROUTESTOP ORDER BY 1", String.class));
		assertEquals(List.of(1L), db.queryForList("SELECT ROUTESTOP_ID FROM SOILTICKET", Long.class));
		try (var files = Files.list(spool)) {
			assertEquals(1, files.count());
		}
	}

	@Test
	void aRouteWithStopsNumberedZeroIsLeftOutWhenTheUserSaysNo() throws Exception {
		routeListOfAll("2024-05-07");
		Dialog question = waitForWindow(Dialog.class, "Question");
		AbstractButton no = button(question, "No");
		SwingUtilities.invokeAndWait(no::doClick);
		JGenerationProgress progress = waitForWindow(JGenerationProgress.class, "Routes left out");
		assertTrue(find(progress.getContentPane(), JTextArea.class).getText().contains("Route 13 contains 1 stops numbered 0"));
		assertEquals("N", db.queryForObject("SELECT ROUTELISTPRINTED FROM ROUTECONTROL WHERE ROUTECONTROL_ID = 3", String.class));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM REPORTPARAM WHERE NUMBERVALUE = 3", Integer.class));
	}
}
