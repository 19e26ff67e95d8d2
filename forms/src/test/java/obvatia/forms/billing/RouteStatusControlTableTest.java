package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import obvatia.forms.SwingTestSupport;
import obvatia.swing.ABSSettings;
import obvatia.util.JGenerationProgress;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs under a display (xvfb-run). */
class RouteStatusControlTableTest extends SwingTestSupport {
	static Path spool;

	@BeforeAll
	static void start() throws Exception {
		spool = Files.createTempDirectory("spool");
		System.setProperty("folder.pdfspool", spool.toString());
		start("routelist");
		db.update("INSERT INTO LANGUAGE (LANGUAGE_ID, CODE) VALUES (1, 'EN')");
		db.update("UPDATE PLANT SET LANGUAGE_ID = 1");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) VALUES (1, 501, 'Hotel'), (2, 502, 'Clinic'),"
				+ " (3, 503, 'Shop')");
		db.update("INSERT INTO ROUTE (ROUTE_ID, ROUTENUMBER, PRINTSOILTICKET) VALUES (1, 11, 'Y'), (2, 12, 'N'), (3, 13, 'N')");
		db.update("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) VALUES (1, 1, 1, DATE '2024-05-06'),"
				+ " (2, 2, 1, DATE '2024-05-06'), (3, 3, 1, DATE '2024-05-07')");
		// Route 11: a stop to visit and a not visited one; route 12: a stop and a bring stop without delivery; route 13: a stop numbered 0.
		db.update("INSERT INTO ROUTESTOP (ROUTESTOP_ID, ROUTECONTROL_ID, CUSTOMER_ID, STOPNUMBER, ROUTESTOPTYPE, BRINGSTOP) VALUES"
				+ " (1, 1, 1, 1, 1, 'N'), (2, 1, 2, 2, 2, 'N'), (3, 2, 2, 1, 1, 'N'), (4, 2, 1, 2, 1, 'Y'), (5, 3, 1, 0, 1, 'N')");
		db.update("INSERT INTO SYSTEMSETTING (CODE, SETTINGVALUE) VALUES ('DELETENOTVISITEDSTOPS', '1'), ('ACTIONFORBRINGSTOPS', '1'),"
				+ " ('SCANBYROUTE', 'Y')");
		// An undelivered scan and a return of the Clinic, on the routes, and of the Shop, on none.
		db.update("INSERT INTO DELIVERYSCAN (DELIVERYSCAN_ID, CUSTOMER_ID, ROUTESTOP_ID) VALUES (1, 2, NULL), (2, 3, 77)");
		db.update("INSERT INTO STRAIGHTEVENRETURN (STRAIGHTEVENRETURN_ID, CUSTOMER_ID) VALUES (1, 2), (2, 3)");
		ABSSettings.openSession(1, 1);
	}

	/** Opens the table on the date, selects all its routes and presses Route list without waiting. */
	private static void routeListOfAll(String date) throws Exception {
		RouteStatusControlTable[] table = new RouteStatusControlTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new RouteStatusControlTable(Date.valueOf(date));
			find(table[0], JTable.class).selectAll();
		});
		SwingUtilities.invokeLater(() -> find(table[0], AbstractButton.class, b -> "Route list".equals(b.getText())).doClick());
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
		// Only the scans and returns of the routes' customers move to their stops.
		assertEquals(List.of("1 3", "2 77"), db.queryForList("SELECT DELIVERYSCAN_ID || ' ' || ROUTESTOP_ID FROM DELIVERYSCAN"
				+ " ORDER BY 1", String.class));
		assertEquals(List.of("1 2 3", "2 1 "), db.queryForList("SELECT STRAIGHTEVENRETURN_ID || ' ' || STATUS || ' ' || ROUTESTOP_ID"
				+ " FROM STRAIGHTEVENRETURN ORDER BY 1", String.class));
	}

	@Test
	void aRouteWithStopsNumberedZeroIsLeftOutWhenTheUserSaysNo() throws Exception {
		routeListOfAll("2024-05-07");
		Dialog question = waitFor(Dialog.class, d -> "Question".equals(d.getTitle()));
		AbstractButton no = find(question, AbstractButton.class, b -> "No".equals(b.getText()));
		SwingUtilities.invokeAndWait(no::doClick);
		JGenerationProgress progress = waitFor(JGenerationProgress.class, p -> "Routes left out".equals(p.getTitle()));
		assertTrue(find(progress.getContentPane(), JTextArea.class).getText().contains("Route 13 contains 1 stops numbered 0"));
		assertEquals("N", db.queryForObject("SELECT ROUTELISTPRINTED FROM ROUTECONTROL WHERE ROUTECONTROL_ID = 3", String.class));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM REPORTPARAM WHERE NUMBERVALUE = 3", Integer.class));
	}
}
