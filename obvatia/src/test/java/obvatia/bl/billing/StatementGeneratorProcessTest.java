/*
 * Runs the finance-charge and statement-generation processes for plant 1 on invoices dated
 * relative to the cut-off, and checks the charges, statements and log lines they produce. start
 * computes the cut-off first because invoice and plus date every seeded invoice by days from it.
 * It then seeds two plants, three business units, a 1.5 finance-charge rate for plant 1, the
 * monthly frequency, and an older finance charge for customer 2. The second ordered test relies on
 * the finance charge created by the first. The unannotated third test runs after them and uses
 * plant 2 and a new plant 3.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.plant.Plant;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StatementGeneratorProcessTest extends TestServer {
	@TempDir
	static Path logs;
	static Date cutOff;

	@BeforeAll
	static void start() {
		start("statements", logs);
		cutOff = Main.getBean(StatementGeneratorProcess.class).computeCutOffDate();
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, 'P1', 'Plant 1'), (2, 'P2', 'Plant 2')");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) VALUES (1, 'BU1', 'One', 1),"
				+ " (2, 'BU2', 'Two', 1), (3, 'BU3', 'Other plant', 2)");
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) VALUES ('FINANCECHARGERATE', 1, '1.5')");
		db.update("INSERT INTO INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, FREQUENCYTYPE) VALUES (7, 110, 2)");
		db.update("INSERT INTO PLANTINVOICEFREQUENCY (PLANT_ID, INVOICEFREQUENCY_ID) VALUES (1, 7)");
		// Customer 3's number does not fit in an int. Customers 2 and 3 both end up with no
		// statement in the second test.
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, PLANT_ID, INVOICEFREQUENCY_ID) VALUES (1, 100, 1, 7),"
				+ " (2, 200, 1, 7), (3, 99999999999999, 1, 7)");
		// customer, BU, number, invoice date and due date (days from the cut-off), open amount
		invoice(1, 1, 1001, -45, -15, "200.00");
		invoice(1, 2, 1002, -5, 10, "50.00");
		// Invoice 1003 is dated one day after the cut-off and stays off the statements.
		invoice(1, 1, 1003, 1, 30, "30.00");
		// Invoice 1004 is overdue with nothing open, and customer 2 gets no new finance charge.
		invoice(2, 1, 1004, -45, -15, "0.00");
		invoice(3, 1, 1005, -5, 10, "70.00");
		// A charge dated a month before the cut-off and not yet on a statement. The first test
		// expects it to be replaced, leaving a single row in the table.
		db.update("INSERT INTO FINANCECHARGE (CUSTOMER_ID, BUSINESSUNIT_ID, CUTOFFDATE, AMOUNT) VALUES (2, 1, ?, 9)",
				Date.valueOf(cutOff.toLocalDate().minusMonths(1)));
	}

	/**
	 * The open amount is parsed from text into a BigDecimal, so the stored value is exact to two
	 * decimals; TOTALAMOUNT is 200 for every invoice.
	 */
	static void invoice(long customer, long bu, long number, int invoiceDays, int dueDays, String open) {
		db.update("INSERT INTO INVOICEHEADER (INVOICENUMBER, INVOICEDATE, DUEDATE, CUSTOMER_ID, BUSINESSUNIT_ID,"
				+ " TOTALAMOUNT, PAYTHISAMOUNT) VALUES (?, ?, ?, ?, ?, 200, ?)", number, plus(invoiceDays), plus(dueDays),
				customer, bu, new BigDecimal(open));
	}

	/**
	 * Negative day counts give dates before the cut-off.
	 */
	static Date plus(int days) {
		return Date.valueOf(cutOff.toLocalDate().plusDays(days));
	}

	@Test
	@Order(1)
	void financeChargesReplaceTheOutstandingOnesAndChargeTheOverdueAmount() {
		long pp = plantProcess(1, "FINANCECHARGES");
		assertEquals(0, run(pp));
		// The charge is 1.5% of the 200.00 overdue on invoice 1001: 200.00 × 0.015 = 3.00, for
		// customer 1 and BU1.
		assertEquals(List.of("1|1|3.00|200.00"), db.queryForList("SELECT CUSTOMER_ID || '|' || BUSINESSUNIT_ID || '|'"
				+ " || AMOUNT || '|' || OVERDUEAMOUNT FROM FINANCECHARGE WHERE CUTOFFDATE = ?", String.class, cutOff));
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM FINANCECHARGE", Integer.class));
		String log = jobLog(pp);
		assertTrue(log.contains("Finance charges not yet on a statement exist, from cut-off date"), log);
		assertTrue(log.contains("Finance charge 3.00 (1.5% of 200.00) for customer 100, business unit BU1"), log);
	}

	@Test
	@Order(2)
	void statementsBillTheOpenItemsPerBusinessUnit() {
		long pp = plantProcess(1, "GENERATESTATEMENTS");
		assertEquals(0, run(pp));
		// Statements are the invoice headers of type 2 whose invoice date is the cut-off.
		List<String> statements = db.queryForList("SELECT INVOICENUMBER || '|' || CUSTOMER_ID || '|' || BUSINESSUNIT_ID"
				+ " || '|' || TOTALAMOUNT || '|' || FINANCECHARGEAMOUNT FROM INVOICEHEADER WHERE INVOICETYPE = 2"
				+ " AND INVOICEDATE = ? ORDER BY INVOICENUMBER", String.class, cutOff);
		// Customer 1 gets one statement per business unit: BU1 gets the 200.00 of 1001 plus the
		// 3.00 charge, 203.00, and BU2 gets the 50.00 of 1002.
		assertEquals(List.of("1006|1|1|203.00|3.00", "1007|1|2|50.00|0.00"), statements);
		assertEquals(List.of(1001L, 1002L), db.queryForList("SELECT I.INVOICENUMBER FROM INVOICEHEADER I JOIN"
				+ " INVOICEHEADER S ON S.INVOICEHEADER_ID = I.STATEMENT_ID ORDER BY 1", Long.class));
		// The single finance charge left is now linked to a statement.
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM FINANCECHARGE WHERE STATEMENT_ID IS NULL", Integer.class));
		String log = jobLog(pp);
		assertTrue(log.contains("Generating statements for business unit: BU2 Two"), log);
		assertTrue(log.contains("Statement 1006 for customer 100: 203.00"), log);
		// A second run of the same process still returns 0 and leaves the statement count at 2.
		assertEquals(0, run(pp));
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM INVOICEHEADER WHERE INVOICETYPE = 2", Integer.class));
	}

	@Test
	void withoutMonthlyFrequencyOrBusinessUnitNoStatementIsMade() throws Exception {
		long pp = plantProcess(2, "GENERATESTATEMENTS");
		// Plant 2 has no plant invoice frequency row, so the run returns 1 and logs the missing
		// monthly frequency.
		assertEquals(1, run(pp));
		String log = jobLog(pp);
		assertTrue(log.contains("There is no monthly invoice frequency 110 for plant P2!"), log);

		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (3, 'P3', 'No units')");
		db.update("INSERT INTO PLANTINVOICEFREQUENCY (PLANT_ID, INVOICEFREQUENCY_ID) VALUES (3, 7)");
		// Plant 3 has the frequency but no business unit. The plant process and job 99 are built
		// by hand so generateStatements can be called directly and its message read from the job
		// lines.
		PlantProcess noUnits = new PlantProcess(99);
		noUnits.setPlant(new Plant(3));
		noUnits.getPlant().setCode("P3");
		noUnits.setAbsLogProcessJob(new AbsLogProcessJob(99));
		StatementGeneratorProcess process = Main.getBean(StatementGeneratorProcess.class);
		process.initialize(noUnits);
		process.generateStatements(1);
		assertTrue(db.queryForList("SELECT MESSAGE FROM ABSLOGPROCESSJOBLINE WHERE ABSLOGPROCESSJOB_ID = 99", String.class)
				.contains("GenerateStatement: There are no business units for plant P3"));
	}
}
