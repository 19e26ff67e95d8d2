/*
 * Runs PrintStatementReport for the statement of a customer who gets mail and of one who gets
 * paper. It then checks the captured progress messages, the exported and spooled PDFs, each
 * invoice's email status and the report rows written per copy. The folder properties and folders
 * are set up before start, and a progress window that collects messages stands in for real output.
 * The second test points the export path at a plain file.
 */
package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import obvatia.forms.SwingTestSupport;
import obvatia.swing.ABSSettings;
import obvatia.util.JGenerationProgress;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintStatementReportTest extends SwingTestSupport {
	/**
	 * One temporary directory shared by both tests and deleted by JUnit afterwards, so its folders
	 * keep files across tests.
	 */
	@TempDir
	static Path dir;
	/**
	 * With JUnit's default per-method lifecycle, each test gets a fresh instance and an empty
	 * list.
	 */
	final List<String> messages = new ArrayList<String>();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("folder.log", dir.resolve("logs").toString());
		System.setProperty("folder.pdfspool", dir.resolve("spool").toString());
		Files.createDirectories(dir.resolve("pdf"));
		Files.createDirectories(dir.resolve("spool"));
		start("printstatementreport");
		db.update("INSERT INTO LANGUAGE (LANGUAGE_ID, CODE) VALUES (1, 'EN')");
		db.update("UPDATE PLANT SET LANGUAGE_ID = 1");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PLANT_ID) VALUES (1, 100, 'Mail', 1),"
				+ " (2, 200, 'Paper', 1)");
		// Customer 1 mails with invoice copies and 3 statement copies, and customer 2 gets 2
		// copies on paper. This gives report copy numbers 0 to 2 for 5001 and 0 to 1 for 5002.
		db.update("INSERT INTO CUSTOMERBILLINGINFO (CUSTOMER_ID, SENDSTATEMENTBYEMAIL, ATTACHINVOICECOPIES, STATEMENTCOPIES)"
				+ " VALUES (1, 'Y', 'Y', 3), (2, 'N', 'N', 2)");
		db.update("INSERT INTO SYSTEMSETTING (CODE, SETTINGVALUE) VALUES ('COMPANYSHORTNAME', 'HUE'),"
				+ " ('ARAGINGMETHOD', '3'), ('PDFEXPORTPATH', ?)", dir.resolve("pdf").toString());
		// This collected payment of 75 supplies the amount, the 'CHK 12' text and the 2024-03-01
		// date on every row of statement 5001.
		db.update("INSERT INTO ARTRANSACTION (CUSTOMER_ID, ARTRANSACTIONDATE, AMOUNT, REMITIDENTIFICATION, COLLECTED)"
				+ " VALUES (1, DATE '2024-03-01', 75, 'CHK 12', 'Y')");
		// The expected DATEVALUE1 lies 31 days before its base: the due date 2024-04-30 gives
		// 2024-03-30, and for 5002, which has no due date, the statement date 2024-03-31 gives
		// 2024-02-29.
		db.update("INSERT INTO INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, INVOICETYPE, INVOICEDATE, DUEDATE,"
				+ " CUSTOMER_ID) VALUES (11, 5001, 2, DATE '2024-03-31', DATE '2024-04-30', 1),"
				+ " (12, 5002, 2, DATE '2024-03-31', NULL, 2)");
		// STATEMENT_ID 11 ties invoice 1001 to statement 5001, so it is exported as
		// Invoice_1001.pdf alongside it.
		db.update("INSERT INTO INVOICEHEADER (INVOICENUMBER, INVOICEDATE, CUSTOMER_ID, STATEMENT_ID) VALUES"
				+ " (1001, DATE '2024-03-10', 1, 11)");
		ABSSettings.openSession(1, 1);
	}

	void run(int statementEmailAndPrint, Long... statements) {
		// A cancellable, non-modal window that is never shown, whose setMessage only records the
		// text for the assertions.
		JGenerationProgress progress = new JGenerationProgress("Statements", true, false) {
			@Override
			public void setMessage(String message) {
				messages.add(message);
			}
		};
		new PrintStatementReport("test", PrintStatementReport.PRINT).printAndExportStatementsToPDF(
				new ArrayList<Long>(List.of(statements)), 0, null, statementEmailAndPrint, progress);
		// Disposed because it was created, even though it was never shown.
		progress.dispose();
	}

	/**
	 * Sorted so that comparisons do not depend on the order of the directory listing.
	 */
	static List<String> files(String folder) throws Exception {
		try (Stream<Path> s = Files.list(dir.resolve(folder))) {
			return s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	/**
	 * queryForObject needs exactly one row, which holds here because the invoice numbers are
	 * unique.
	 */
	static int emailStatus(long number) {
		return db.queryForObject("SELECT EMAILSTATUS FROM INVOICEHEADER WHERE INVOICENUMBER = ?", Integer.class, number);
	}

	@Test
	void printsAndExportsTheMailedStatementWithItsInvoiceAndCopiesOfThePaperOne() throws Exception {
		// Only rows above this id belong to this run. COALESCE gives 0 when the table is empty.
		long lastRow = db.queryForObject("SELECT COALESCE(MAX(REPORTPARAM_ID), 0) FROM REPORTPARAM", Long.class);
		// A baseline, because the shared spool folder may already hold files from the other test.
		long spooled = files("spool").size();
		run(1, 5001L, 5002L);
		String pdf = dir.resolve("pdf").toString();
		// The mailed statement is checked for folder access and exported, while the paper one is
		// only reported as not exported.
		assertEquals(List.of(pdf + " is accessible!", pdf + " is writable!", "Export statement 5001 to " + pdf,
				"Statement 5002 has not been exported..."), messages);
		assertEquals(List.of("Invoice_1001.pdf", "Statement_5001.pdf"), files("pdf"));
		// statement 5001, its two copies, its invoice, statement 5002 and its second copy
		assertEquals(spooled + 5, files("spool").size());
		// The exported statement's status ends at 1 and the paper one's at 0.
		assertEquals(1, emailStatus(5001));
		assertEquals(0, emailStatus(5002));
		// the last payment on the mailed statement; aging from the due date, else from the statement date
		assertEquals(List.of("5001|0|75.0|CHK 12|2024-03-01|2024-03-30", "5001|1|75.0|CHK 12|2024-03-01|2024-03-30",
				"5001|2|75.0|CHK 12|2024-03-01|2024-03-30", "1001|0|0.0|||", "5002|0|0.0|||2024-02-29",
				"5002|1|0.0|||2024-02-29"), db.queryForList("SELECT NUMBERVALUE || '|' || COPYNUMBER || '|' || NUMBER3VALUE"
				+ " || '|' || STRINGVALUE || '|' || TO_CHAR(DATEVALUE5, 'YYYY-MM-DD') || '|' || TO_CHAR(DATEVALUE1, 'YYYY-MM-DD')"
				+ " FROM REPORTPARAM WHERE REPORTPARAM_ID > ? ORDER BY REPORTPARAM_ID", String.class, lastRow));
		// the exported PDF is the original, not the copies
		try (PDDocument statement = PDDocument.load(dir.resolve("pdf").resolve("Statement_5001.pdf").toFile())) {
			String text = new PDFTextStripper().getText(statement);
			// The text is passed as the failure message, so a mismatch shows what the PDF held.
			assertTrue(text.contains("Row 5001 copy 0") && !text.contains("copy 1"), text);
		}

		// Print skips an unknown statement and prints the others
		PrintStatementReport report = new PrintStatementReport("test", PrintStatementReport.PRINT);
		// Run through messageAfter, because the unknown statement shows a modal message that must
		// be read and closed.
		assertEquals("Statement 7999 not found",
				messageAfter(() -> report.printStatements(new ArrayList<Long>(List.of(7999L, 5002L)), 0)));
		// One more spooled file, for 5002, because 7999 is skipped.
		assertEquals(spooled + 6, files("spool").size());
	}

	@Test
	void anUnusableExportPathMarksTheMailedStatementFailed() throws Exception {
		// A regular file, not a folder, so the export path cannot take PDFs.
		Path notAFolder = Files.createFile(dir.resolve("notAFolder"));
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = ? WHERE CODE = 'PDFEXPORTPATH'", notAFolder.toString());
		long spooled = files("spool").size();
		run(2, 5001L);
		// Restored before any assertion, so that a failed check does not leave the other test
		// pointing at the file.
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = ? WHERE CODE = 'PDFEXPORTPATH'", dir.resolve("pdf").toString());
		assertTrue(messages.contains(notAFolder + " does not exist!"), messages.toString());
		assertEquals(3, emailStatus(5001));
		// Nothing is spooled when the export path cannot be used.
		assertEquals(spooled, files("spool").size());
	}
}
