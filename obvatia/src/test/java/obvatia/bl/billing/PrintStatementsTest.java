/*
 * Runs the statement printing process for plant 1 and checks the PDF exports, the spooled prints,
 * the email status and the report parameter rows it leaves. start points the PDF spool folder at a
 * temporary directory through a system property, seeds two customers with opposite billing
 * settings and computes the cut-off date once. invoice adds a new open invoice before each run.
 * The tests run in their given order because each one builds on the statements, files and settings
 * left by the one before. The second test changes the spool folder and several settings and puts
 * them back at its end. Statement numbers follow the invoice numbers already seeded, e.g. invoices
 * 1001 and 1002 give statements 1003 and 1004.
 */
package obvatia.bl.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import obvatia.bl.Main;
import obvatia.bl.TestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PrintStatementsTest extends TestServer {
	@TempDir
	static Path dir;
	static Date cutOff;

	@BeforeAll
	static void start() throws Exception {
		start("printstatements", dir.resolve("logs"));
		System.setProperty("folder.pdfspool", dir.resolve("spool").toString());
		Files.createDirectories(dir.resolve("pdf"));
		db.update("INSERT INTO LANGUAGE (LANGUAGE_ID, CODE) VALUES (1, 'EN')");
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) VALUES (1, 'P1', 'Plant 1', 1)");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, DESCRIPTION, PLANT_ID) VALUES (1, 'BU1', 'One', 1)");
		db.update("INSERT INTO INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER, FREQUENCYTYPE) VALUES (7, 110, 2)");
		db.update("INSERT INTO PLANTINVOICEFREQUENCY (PLANT_ID, INVOICEFREQUENCY_ID) VALUES (1, 7)");
		// Customer 100 gets its statement by email with invoice copies, merged, in one copy.
		// Customer 200 gets paper with three copies, which produces the three report rows for 1004
		// with copy numbers 0 to 2.
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PLANT_ID, INVOICEFREQUENCY_ID) VALUES"
				+ " (1, 100, 'Mail', 1, 7), (2, 200, 'Paper', 1, 7)");
		db.update("INSERT INTO CUSTOMERBILLINGINFO (CUSTOMER_ID, SENDSTATEMENTBYEMAIL, ATTACHINVOICECOPIES, MERGEPDF,"
				+ " STATEMENTCOPIES) VALUES (1, 'Y', 'Y', 'Y', 1), (2, 'N', 'N', 'N', 3)");
		// PDFEXPORTPATH names the pdf folder created above. The second test points it at a missing
		// folder and later sets it back.
		db.update("INSERT INTO SYSTEMSETTING (CODE, SETTINGVALUE) VALUES ('COMPANYSHORTNAME', 'HUE'),"
				+ " ('STATEMENTEMAILANDPRINT', '2'), ('ARAGINGMETHOD', '2'), ('PDFEXPORTPATH', ?)", dir.resolve("pdf").toString());
		// Customer 1 has one collected transaction with remit text CHK 12, which is the payment
		// shown on statement 1003's report row, and one transaction that is not collected.
		db.update("INSERT INTO ARTRANSACTION (CUSTOMER_ID, ARTRANSACTIONDATE, AMOUNT, REMITIDENTIFICATION, COLLECTED)"
				+ " VALUES (1, DATE '2024-03-01', 75, 'CHK 12', 'Y'), (1, DATE '2024-03-05', 99, 'X', 'N')");
		// The cut-off comes from the process itself and is read before any invoice exists; the
		// tests compare statement dates and text against it.
		cutOff = Main.getBean(StatementGeneratorProcess.class).computeCutOffDate();
		invoice(1, 1001);
		invoice(2, 1002);
	}

	/**
	 * Each invoice is dated and due 75 days before today with 200 to pay, so it is already past
	 * due whenever the test runs.
	 */
	static void invoice(long customer, long number) {
		Date date = Date.valueOf(LocalDate.now().minusDays(75));
		db.update("INSERT INTO INVOICEHEADER (INVOICENUMBER, INVOICEDATE, DUEDATE, CUSTOMER_ID, BUSINESSUNIT_ID,"
				+ " PAYTHISAMOUNT) VALUES (?, ?, ?, ?, 1, 200)", number, date, date, customer);
	}

	/**
	 * Each call creates a new plant process for plant 1, requires exit code 0 and returns that
	 * job's log, so a test reads only the log of its own run.
	 */
	static String run() throws Exception {
		long pp = plantProcess(1, "PRINTSTATEMENTS");
		assertEquals(0, run(pp));
		return jobLog(pp);
	}

	/**
	 * Sorting makes the list comparisons independent of the order in which the file system lists
	 * the entries.
	 */
	static List<String> files(String folder) throws Exception {
		try (Stream<Path> s = Files.list(dir.resolve(folder))) {
			return s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	/**
	 * queryForObject throws if no row, or more than one row, has the number.
	 */
	static int emailStatus(long number) {
		return db.queryForObject("SELECT EMAILSTATUS FROM INVOICEHEADER WHERE INVOICENUMBER = ?", Integer.class, number);
	}

	@Test
	@Order(1)
	void printStatementsExportsMailedOnesWithTheirInvoicesAndPrintsTheOthersWithCopies() throws Exception {
		String log = run();
		assertTrue(log.contains("Export statement 1003 to " + dir.resolve("pdf")), log);
		assertTrue(log.contains("Statement 1004 has not been exported..."), log);
		Date invoiceDate = Date.valueOf(LocalDate.now().minusDays(75));
		// Only customer 100's statement 1003 and its invoice 1001 are exported here, and the
		// invoice file name includes the invoice date.
		assertEquals(List.of("Invoice_1001_" + invoiceDate + ".pdf", "Statement_1003.pdf"), files("pdf"));
		assertEquals(2, files("spool").size());
		// The exported statement's email status becomes 1, and the paper statement stays at 0.
		assertEquals(1, emailStatus(1003));
		assertEquals(0, emailStatus(1004));
		// statement (last payment), attached invoice (60-day aging), paper statement original and its two copies
		assertEquals(List.of("1003|0|75.0|0.0|CHK 12|2024-03-01 00:00:00", "1001|0|0.0|200.0||", "1004|0|0.0|0.0||",
				"1004|1|0.0|0.0||", "1004|2|0.0|0.0||"), db.queryForList("SELECT NUMBERVALUE || '|' || COPYNUMBER || '|'"
				+ " || NUMBER3VALUE || '|' || NUMBER5VALUE || '|' || STRINGVALUE || '|' || DATEVALUE5 FROM REPORTPARAM"
				+ " ORDER BY REPORTPARAM_ID", String.class));
		// The earliest DATEVALUE1 of statement 1003 must be the last day of the month before the
		// cut-off; a cut-off on the 15th of a month gives the last day of the previous month.
		assertEquals(Date.valueOf(cutOff.toLocalDate().withDayOfMonth(1).minusDays(1)), db.queryForObject(
				"SELECT MIN(DATEVALUE1) FROM REPORTPARAM WHERE NUMBERVALUE = 1003", Date.class));
	}

	@Test
	@Order(2)
	void aFailedPrintDropsTheStatementAndTheAsciiSettingPrintsToATextFile() throws Exception {
		// A plain file in place of the spool folder makes printing fail, so the statement for the
		// new invoice 1005 is logged as a print error and not as not exported.
		Path notAFolder = Files.createFile(dir.resolve("file"));
		System.setProperty("folder.pdfspool", notAFolder.toString());
		invoice(2, 1005);
		String log = run();
		assertTrue(log.contains("Error printing statement 1006: Report Statement.rpt not printed"), log);
		assertFalse(log.contains("Statement 1006 has not been exported"), log);

		System.setProperty("folder.pdfspool", dir.resolve("spool").toString());
		// With the spool folder restored and the ASCII setting on, both new statements go into a
		// single .txt file.
		db.update("INSERT INTO SYSTEMSETTING (CODE, SETTINGVALUE) VALUES ('ASCIIPRINTSTATEMENT', 'Y')");
		invoice(1, 1007);
		invoice(2, 1008);
		run();
		List<String> texts = files("spool").stream().filter(f -> f.endsWith(".txt")).collect(Collectors.toList());
		assertEquals(1, texts.size());
		String text = Files.readString(dir.resolve("spool").resolve(texts.get(0)));
		// The text has a statement line followed by its invoices indented by two spaces, and the
		// date is printed in the cut-off's toString form.
		assertTrue(text.startsWith("Statement 1009  Date " + cutOff + "  Customer 100 Mail\n  Invoice 1007"), text);
		assertTrue(text.contains("Statement 1010  Date " + cutOff + "  Customer 200 Paper"), text);
		// The ASCII run exports no PDF, and statement 1009 keeps email status 0 even though its
		// customer takes email.
		assertEquals(2, files("pdf").size());
		assertEquals(0, emailStatus(1009));

		db.update("DELETE FROM SYSTEMSETTING WHERE CODE = 'ASCIIPRINTSTATEMENT'");
		// With the export path pointing at a missing folder, mailed statement 1013 is not
		// exported, keeps status 0 and is spooled, so two new spool files appear.
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = ? WHERE CODE = 'PDFEXPORTPATH'", dir.resolve("missing").toString());
		int spooled = files("spool").size();
		invoice(1, 1011);
		invoice(2, 1012);
		assertTrue(run().contains("Statement 1013 has not been exported..."));
		assertEquals(0, emailStatus(1013));
		assertEquals(spooled + 2, files("spool").size());
		// With company short name AMM, a further run for invoice 1015 spools nothing. Both
		// settings are then reset so the third test finds the first test's setup.
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = 'AMM' WHERE CODE = 'COMPANYSHORTNAME'");
		invoice(2, 1015);
		run();
		assertEquals(spooled + 2, files("spool").size());
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = 'HUE' WHERE CODE = 'COMPANYSHORTNAME'");
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = ? WHERE CODE = 'PDFEXPORTPATH'", dir.resolve("pdf").toString());
	}

	@Test
	@Order(3)
	void exportForRAExportsTheStatementAndAttachesItsInvoices() throws Exception {
		// The reset lets the test show that the direct export sets 1003's email status back to 1.
		db.update("UPDATE INVOICEHEADER SET EMAILSTATUS = 0 WHERE INVOICENUMBER = 1003");
		Path ra = Files.createDirectories(dir.resolve("ra"));
		RALogFile raLog = new RALogFile(dir.resolve("ra.log").toString());
		InvoiceHeader statement = new InvoiceHeader(
				db.queryForObject("SELECT INVOICEHEADER_ID FROM INVOICEHEADER WHERE INVOICENUMBER = 1003", Long.class));
		Main.getBean(StatementGeneratorProcess.class).exportStatementsToPDFForRA(raLog, 2, ra.toString(), 3, statement, 0);
		// Here the invoice PDF name has no date, unlike the files exported to the pdf folder in
		// the first test.
		assertEquals(List.of("Invoice_1001.pdf", "Statement_1003.pdf"), files("ra"));
		assertEquals(1, emailStatus(1003));
		// The RA log receives exactly the one export line.
		assertEquals(List.of("Export statement 1003 to " + ra), Files.readAllLines(dir.resolve("ra.log")));
	}
}
