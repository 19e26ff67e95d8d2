/*
 * Runs the tax-response import process for a plant against seeded batches, then checks the state
 * each batch, its invoice, route control and settlement are left in. The helpers seed one plant
 * with one business unit. For each batch they seed a batch-control row, a route control, its extra
 * info and one invoice whose header id equals the batch id and whose number is ten times it. line
 * adds an invoice line and its transaction-log row. After runAndReadLog, status and value read the
 * rows back, and the tests compare them with fixed strings. start must come first: it opens the
 * database and seeds the country, state and customer that every invoice refers to.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import obvatia.bl.TestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessImportVertexBCITaxResponseTest extends TestServer {
	@TempDir
	static Path logs;

	@BeforeAll
	static void start() {
		start("vertexbci", logs);
		db.update("INSERT INTO COUNTRY (COUNTRY_ID, CODE) VALUES (1, 'US')");
		db.update("INSERT INTO STATES (CODE, NAME, TAXAUTHORITYCODE, TURNOVERGROUP_ID) VALUES ('CA', 'California', '00', 77)");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, COUNTRY_ID) VALUES (1, 500, 'Hotel', 1)");
	}

	/**
	 * Both tests share the database seeded once in start, so each one passes its own plant id, 1
	 * or 2, for the plant and business unit inserted here.
	 */
	private static long plantProcess(long plant) {
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (?, 'P', 'Plant')", plant);
		db.update("INSERT INTO BUSINESSUNIT (CODE, DESCRIPTION, PLANT_ID) VALUES ('BU', 'Unit', ?)", plant);
		return plantProcess(plant, "IMPORTVERTEXBCI");
	}

	/** A batch of the plant with its route control (RC id = batch id) and one invoice (number = batch id * 10). */
	private static void batch(long plant, long id, int status, String distribution, int rcTaxStatus) {
		db.update("INSERT INTO VERTEXBATCHCONTROL (BATCHID, PLANT_ID, BATCHSTATUS, DISTRIBUTIONBATCH) VALUES (?, ?, ?, ?)",
				id, plant, status, distribution);
		// Every route control starts with settlement status 2; the first test expects batches 1
		// and 5 to end at 1 and the others to keep 2.
		db.update("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, SETTLEMENTSTATUS) VALUES (?, 2)", id);
		db.update("INSERT INTO ROUTECONTROLEXTRAINFO (ROUTECONTROL_ID, BATCHID, TAXSTATUS) VALUES (?, ?, ?)", id, id, rcTaxStatus);
		db.update("INSERT INTO INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, ROUTECONTROL_ID, INVOICETYPE)"
				+ " VALUES (?, ?, 1, ?, 1)", id, id * 10, id);
	}

	/**
	 * The log row's document number is the invoice number (batch * 10) as text, and the tax area
	 * and error text are stored as given, so a null or blank tax area and a null error can be
	 * seeded.
	 */
	private static void line(long batch, long lineID, double amount, int status, String taxArea, double tax, String error) {
		db.update("INSERT INTO INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, AMOUNT) VALUES (?, ?, ?)", lineID, batch, amount);
		db.update("INSERT INTO VERTEXTRANSACTIONLOG (BATCHID, DOCUMENTNUMBER, STATUS, BATCHTYPE, TAXAREAID, INVOICELINE_ID,"
				+ " TAXAMOUNT, ERRORTEXT) VALUES (?, ?, ?, 1, ?, ?, ?, ?)", batch, String.valueOf(batch * 10), status, taxArea,
				lineID, tax, error);
	}

	private static Object value(String sql, Object... args) {
		return db.queryForObject(sql, Object.class, args);
	}

	/**
	 * Joins four reads as batch status/invoice tax status/route control tax status/settlement
	 * status. The seeding in batch gives the invoice and route control the batch id, so one id
	 * serves all four queries. A missing row makes queryForObject throw rather than print null.
	 */
	private static String status(long batch) {
		return value("SELECT BATCHSTATUS FROM VERTEXBATCHCONTROL WHERE BATCHID = ?", batch) + "/"
				+ value("SELECT TAXSTATUS FROM INVOICEHEADER WHERE INVOICEHEADER_ID = ?", batch) + "/"
				+ value("SELECT TAXSTATUS FROM ROUTECONTROLEXTRAINFO WHERE BATCHID = ?", batch) + "/"
				+ value("SELECT SETTLEMENTSTATUS FROM ROUTECONTROL WHERE ROUTECONTROL_ID = ?", batch);
	}

	/**
	 * Fails the test unless the run returns 0, then returns the text of the last log file for the
	 * message checks.
	 */
	private static String runAndReadLog(long plantProcessID) throws Exception {
		assertEquals(0, run(plantProcessID));
		return lastLogFile();
	}

	@Test
	void settlesTheTaxesOfEachAnsweredBatch() throws Exception {
		long pp = plantProcess(1);
		// Batches 1 and 2 start at status 4 with lines at status 4, and batches 3 to 5 start at
		// status 3. Within each group the batches differ in the distribution flag and the route
		// control tax status.
		batch(1, 1, 4, "Y", 4);
		line(1, 11, 100, 4, "1", 0, null);
		batch(1, 2, 4, "N", 1);
		line(2, 21, 100, 4, "1", 0, null);
		batch(1, 3, 3, "Y", 4);
		line(3, 31, 100, 2, "12345", 6, null);
		line(3, 32, 50, 2, "12345", 2, null);
		db.update("INSERT INTO INVOICELINE (INVOICEHEADER_ID, AMOUNT, ISTAXLINE) VALUES (3, 9, 'Y')");
		db.update("INSERT INTO INVOICELINETAX (INVOICEHEADER_ID, INVOICELINE_ID, TAXAMOUNT) VALUES (3, 31, 9)");
		db.update("INSERT INTO INVOICELINEEXTRAINFO (INVOICELINE_ID, TOTALTAX) VALUES (31, 9)");
		batch(1, 4, 3, "N", 1);
		line(4, 41, 70, 2, null, 3.5, null);
		batch(1, 5, 3, "Y", 4);
		line(5, 51, 10, 2, "1", 1, null);
		line(5, 52, 10, 4, "1", 0, "Bad address");
		String log = runAndReadLog(pp);

		assertEquals("7/2/6/1", status(1));
		assertEquals("7/1/3/2", status(2));
		assertEquals("7/5/5/2", status(3));
		assertEquals("7/0/2/2", status(4));
		assertEquals("7/6/6/1", status(5));
		assertEquals("Bad address", value("SELECT TAXERROR FROM INVOICEHEADER WHERE INVOICEHEADER_ID = 5"));
		assertEquals("[6.0, 2.0, 8.0, 8.0, 3.0, 158.0, 3.0, 77.0, 3.5]", db.queryForList("SELECT TAXAMOUNT FROM"
				+ " INVOICELINETAX WHERE INVOICEHEADER_ID = 3 UNION ALL SELECT TOTALTAX FROM INVOICEHEADER WHERE INVOICEHEADER_ID = 3"
				+ " UNION ALL SELECT AMOUNT FROM INVOICELINE WHERE INVOICEHEADER_ID = 3 AND ISTAXLINE = 'Y'"
				+ " UNION ALL SELECT VERTEXBATCHID FROM INVOICEHEADER WHERE INVOICEHEADER_ID = 3"
				+ " UNION ALL SELECT SUM(AMOUNT) FROM ARDETAIL WHERE INVOICEHEADER_ID = 3 UNION ALL SELECT COUNT(*) FROM ARDETAIL"
				+ " WHERE INVOICEHEADER_ID = 3 AND TURNOVERGROUP_ID = 77 UNION ALL SELECT TURNOVERGROUP_ID FROM INVOICELINE"
				+ " WHERE INVOICELINE_ID = 31 UNION ALL SELECT TOTALTAX FROM INVOICEHEADER WHERE INVOICEHEADER_ID = 4",
				Double.class).toString());
		assertEquals(0, ((Number) value("SELECT COUNT(*) FROM INVOICELINETAX WHERE INVOICEHEADER_ID IN (1, 2, 5)")).intValue());
		assertTrue(log.contains("Batch 5 is complete but has failed lines."), log);
		assertTrue(log.contains("ERROR:   The tax differs before (9.00) and after (8.00) distribution."), log);
	}

	@Test
	void anInvoiceFailingInADistributionSendsTheBatchToTheFailedFlow() throws Exception {
		long pp = plantProcess(2);
		batch(2, 6, 3, "Y", 4);
		// A tax area of a single space on a distribution batch makes the invoice fail, so the
		// batch goes back to status 3, both tax statuses become 6 and no line-tax row is written.
		line(6, 61, 100, 2, " ", 5, null);
		String log = runAndReadLog(pp);

		assertEquals("3/6/6/2", status(6));
		assertTrue(((String) value("SELECT TAXERROR FROM INVOICEHEADER WHERE INVOICEHEADER_ID = 6")).contains("Invoice id 6 failed"));
		assertEquals(0, ((Number) value("SELECT COUNT(*) FROM INVOICELINETAX WHERE INVOICEHEADER_ID = 6")).intValue());
		assertTrue(log.contains("Error processing invoice 60: The tax area of the invoice is blank."), log);
		assertTrue(log.contains("Batch 6 failed; its status is set back to complete."), log);
		// The failure must be logged, and the text (null) must appear nowhere in the log.
		assertTrue(log.contains("Error: Invoice id 6 failed.") && !log.contains("(null)"), log);
	}
}
