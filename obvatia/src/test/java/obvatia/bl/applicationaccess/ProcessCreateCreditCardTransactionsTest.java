/*
 * Tests the credit card transaction process for each plant. Customers with different charge
 * schedules are seeded with invoices, the process is run, and the created CREDITCARDTRANSACTION
 * rows and the process log are checked. Both tests share one database, so they are kept apart by
 * plant (1 and 2) and by customer ids (100s and 200s). Dates are computed from today, so each
 * schedule falls due, or not, on whatever day the suite runs.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;

import obvatia.bl.TestServer;
import obvatia.bl.billing.StatementGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessCreateCreditCardTransactionsTest extends TestServer {
	@TempDir
	static Path logs;
	/**
	 * Fixed when the class loads. weekday is the ISO day number, 1 for Monday to 7 for Sunday.
	 */
	static LocalDate today = LocalDate.now();
	static int weekday = today.getDayOfWeek().getValue();

	@BeforeAll
	static void start() {
		start("cctransactions", logs);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, 'P1', 'Plant 1'), (2, 'P2', 'Plant 2')");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (1, 'BU1', 1), (2, 'BU2', 1), (3, 'BU3', 2)");
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) VALUES ('DEBUG_LEVEL', 1, '6')");
	}

	/**
	 * Seeds a customer with billing info, one charge schedule and an invoice numbered id * 10,
	 * whose row id equals its number. For example, customer 101 gets invoice 1010.
	 */
	private static void customer(long id, long plant, int paymentType, Long bu, int type, int dayOfMonth, int dayOfWeek,
			double invoiceAmount) {
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PLANT_ID, PAYMENTTYPE, DEFAULTINVOICEBU_ID)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", id, id, "C" + id, plant, paymentType, bu);
		db.update("INSERT INTO CUSTOMERBILLINGINFO (CUSTOMER_ID, PROFILENUMBER) VALUES (?, ?)", id, "P" + id);
		db.update("INSERT INTO CREDITCARDCHARGESCHEDULE (CUSTOMER_ID, SCHEDULETYPE, DAYOFMONTH, DAYOFWEEK)"
				+ " VALUES (?, ?, ?, ?)", id, type, dayOfMonth, dayOfWeek);
		invoice(id, id * 10, 0, invoiceAmount, 0, 0);
	}

	private static void invoice(long customer, long number, int type, double amount, double nsf, double financeCharge) {
		db.update("INSERT INTO INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICETYPE, CUSTOMER_ID, PAYTHISAMOUNT,"
				+ " NSFAMOUNT, FINANCECHARGEAMOUNT) VALUES (?, ?, ?, ?, ?, ?, ?)", number, number, type, customer, amount,
				nsf, financeCharge);
	}

	private static String runAndReadLog(long plant) throws Exception {
		assertEquals(0, run(plantProcess(plant, "CREATECCTRANSACTIONS")));
		return lastLogFile();
	}

	/**
	 * Builds one line per transaction: invoice id, business unit, profile, bill-to customer,
	 * status, origin, whether it was created today, and whether RETRYTRACE equals the row's own
	 * id. ORDER BY 1 keeps the order stable, so two reads of unchanged rows compare equal.
	 */
	private static List<String> transactions() {
		return db.queryForList("SELECT INVOICEHEADER_ID || ' ' || BUSINESSUNIT_ID || ' ' || PROFILENUMBER || ' '"
				+ " || BILLTOCUSTOMER_ID || ' ' || STATUS || ' ' || ORIGIN || ' ' || (TRUNC(CREATIONDATE) = ?) || ' '"
				+ " || (RETRYTRACE = CREDITCARDTRANSACTION_ID) FROM CREDITCARDTRANSACTION ORDER BY 1", String.class,
				Date.valueOf(today));
	}

	@Test
	void createsOneTransactionPerDueInvoiceAndStatementOnce() throws Exception {
		// Customer 101 is due on today's day of the month. Its default invoice business unit is 2,
		// which is why its expected rows carry 2 while the customers without one carry 1.
		customer(101, 1, 2, 2L, 1, today.getDayOfMonth(), 0, 50);
		// Invoice 1011 has nothing to pay and 1012 already has transactions, so neither appears in
		// the created list.
		invoice(101, 1011, 0, 0, 0, 0);
		invoice(101, 1012, 0, 20, 0, 0);
		// The statement's NSF amount of 25 and finance charge of 5 are logged separately from its
		// 80 to pay.
		invoice(101, 9001, StatementGenerator.STATEMENT_TYPE, 80, 25, 5);
		// Customer 102 is due weekly on today's weekday. It has no statement of its own, which the
		// log warns about.
		customer(102, 1, 3, null, 4, 0, weekday, 30);
		customer(103, 1, 2, null, 5, 0, 0, 40);
		// Schedule type 5 with yesterday as the billing day makes 103 due today. The second test
		// gives 201 today as its billing day and expects nothing.
		db.update("INSERT INTO CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DAYOFWEEK, BILLINGDAY) VALUES (103, ?, 'Y')",
				today.minusDays(1).getDayOfWeek().getValue());
		customer(104, 1, 2, null, 6, 0, 0, 60);
		// Plant 1's fixed pay date for payment type 2 is today, so 104 is due.
		db.update("INSERT INTO CREDITCARDFIXEDPAYDATES (PLANT_ID, PAYMENTTYPE, PAYDATE) VALUES (1, 2, ?)",
				Date.valueOf(today));
		// weekday % 7 + 1 is tomorrow's ISO weekday, so 105 is not due. For example, 7 gives 1 and
		// 3 gives 4.
		customer(105, 1, 2, null, 4, 0, weekday % 7 + 1, 70);
		// 106 matches today's weekday but has payment type 0, and it must not appear in the log
		// either.
		customer(106, 1, 0, null, 4, 0, weekday, 70);
		// Two identical transactions for invoice 1012, so the process finds a duplicate to delete.
		for (int i = 0; i < 2; i++) {
			db.update("INSERT INTO CREDITCARDTRANSACTION (INVOICEHEADER_ID, ORIGIN) VALUES (1012, 1)");
		}

		String log = runAndReadLog(1);
		List<String> created = List.of("1010 2 P101 101 0 8 TRUE TRUE", "1020 1 P102 102 0 8 TRUE TRUE",
				"1030 1 P103 103 0 8 TRUE TRUE", "1040 1 P104 104 0 8 TRUE TRUE", "9001 2 P101 101 0 8 TRUE TRUE");
		List<String> rows = transactions();
		// 6 rows: the 5 created plus the one 1012 row left after one duplicate is deleted.
		assertEquals(6, rows.size(), rows.toString());
		assertTrue(rows.containsAll(created), rows.toString());
		assertTrue(log.contains("Customer 101 C101 schedule: Day " + today.getDayOfMonth() + " of every month"), log);
		assertTrue(log.contains("Customer 102 C102 schedule: Every " + today.getDayOfWeek().getDisplayName(
				java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH) + "\nInvoice 1020 amount to pay: 30.0\n"
				+ "WARNING: No statement to process."), log);
		assertTrue(log.contains("Statement 9001 amount to pay: 80.0\nFinance charge on the statement: 5.0\n"
				+ "NSF fees: 25.0"), log);
		assertTrue(log.contains("WARNING: Duplicate credit card transactions deleted: 1"), log);
		assertFalse(log.contains("C105") || log.contains("C106"), log);

		// A second run must leave the rows unchanged, so nothing already charged, the statement
		// included, is charged again.
		runAndReadLog(1);
		assertEquals(rows, transactions());
	}

	@Test
	void dayAfterBillingAndFixedPayDateCustomersAreKeptOnlyOnTheirDay() throws Exception {
		// 201's billing day is today, so under the day-after rule it is not due yet.
		customer(201, 2, 2, null, 5, 0, 0, 10);
		db.update("INSERT INTO CUSTOMERDELIVERYSCHEME (CUSTOMER_ID, DAYOFWEEK, BILLINGDAY) VALUES (201, ?, 'Y')", weekday);
		// 202's only fixed pay date for payment type 3 is tomorrow.
		customer(202, 2, 3, null, 6, 0, 0, 10);
		// 203's plant 2 pay date for payment type 2 was yesterday, so no date lies ahead and the
		// log gets the warning.
		customer(203, 2, 2, null, 6, 0, 0, 10);
		db.update("INSERT INTO CREDITCARDFIXEDPAYDATES (PLANT_ID, PAYMENTTYPE, PAYDATE) VALUES (2, 3, ?), (2, 2, ?)",
				Date.valueOf(today.plusDays(1)), Date.valueOf(today.minusDays(1)));

		String log = runAndReadLog(2);
		// The filter > 200 ignores the other test's plant 1 rows, which may already exist.
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM CREDITCARDTRANSACTION WHERE BILLTOCUSTOMER_ID > 200",
				Integer.class));
		assertTrue(log.contains("Customer 203 C203 schedule: The fixed pay dates\n"
				+ "WARNING: No future fixed pay dates are set up for credit card payments."), log);
		assertFalse(log.contains("C201") || log.contains("C202"), log);
	}
}
