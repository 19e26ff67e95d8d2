/*
 * Tests the export of invoices to PDF for each plant. It seeds languages, plants, business units,
 * customers and invoices, runs the export process, then reads the PDFs and the log. Each PDF is
 * expected as Invoice_<number>.pdf in the folder named by the plant's PDFEXPORTPATH setting, and
 * its text shows the report file and parameters used. The three tests use plants 1, 2 and 3, so
 * they share one database without sharing invoices.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import obvatia.bl.TestServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessExportInvoicesToPDFTest extends TestServer {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		start("exportpdf", dir.resolve("logs"));
		// Set after start; TestServer.stop clears it so later classes don't see it.
		System.setProperty("folder.pdfspool", dir.resolve("spool").toString());
		Files.createDirectories(dir.resolve("pdf"));
		db.update("INSERT INTO LANGUAGE (LANGUAGE_ID, CODE) VALUES (1, 'EN'), (2, 'DE')");
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) VALUES (1, 'P1', 'Plant 1', 1), (2, 'P2', 'Plant 2', 1)");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (1, 'BU1', 1), (2, 'BU2', 2)");
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) VALUES ('PDFEXPORTPATH', 1, ?)",
				dir.resolve("pdf").toString());
		// In SendReportsFromServer.getInvoiceType, frequency number 1 gives the direct US layout,
		// and 110, being above it, gives periodical.
		db.update("INSERT INTO INVOICEFREQUENCY (INVOICEFREQUENCY_ID, INVOICEFREQUENCYNUMBER) VALUES (1, 1), (2, 110)");
		// Customer 501's language is DE. Customer 502 has none, so its invoices expect the plant's
		// EN.
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, LANGUAGE_ID) VALUES (1, 501, 'A', 2), (2, 502, 'B', NULL)");
		// Business unit 1 of plant 1 gets four invoices: 1001 plain direct, 1002 direct US, 1003
		// consolidated because of its parent 1, and 1004 periodical but already marked as
		// exported.
		db.update("INSERT INTO INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, BUSINESSUNIT_ID,"
				+ " PARENTINVOICEHEADER_ID, INVOICEFREQUENCY_ID, EXPORTITELLA) VALUES (1, 1001, 1, 1, 0, NULL, NULL),"
				+ " (2, 1002, 2, 1, 0, 1, NULL), (3, 1003, 2, 1, 1, NULL, NULL), (4, 1004, 1, 1, 0, 2, DATE '2024-01-31')");
	}

	private static int export(long plantID) {
		return run(plantProcess(plantID, "EXPORTINVOICESPDF"));
	}

	/**
	 * Deletes the log file after reading, so the same file's text can't be read again by a later
	 * check.
	 */
	private static String lastLog() throws Exception {
		String text = lastLogFile();
		Files.delete(Path.of(ScheduledProcessLogFile.getLastFileName()));
		return text;
	}

	/**
	 * Each invoice PDF must be one page long; its text is returned for the content checks.
	 */
	private static String pdfText(String name) throws Exception {
		try (PDDocument pdf = PDDocument.load(dir.resolve("pdf").resolve(name).toFile())) {
			assertEquals(1, pdf.getNumberOfPages());
			return new PDFTextStripper().getText(pdf);
		}
	}

	@Test
	void exportsThePlantsInvoicesNotExportedYet() throws Exception {
		assertEquals(0, export(1));
		String log = lastLog();
		for (String number : new String[] { "1001", "1002", "1003" }) {
			assertTrue(log.contains("Invoice " + number + " exported to PDF."), log);
		}
		// 1004 already carries an export mark, so no file is written for it.
		assertFalse(new File(dir.resolve("pdf").toFile(), "Invoice_1004.pdf").exists());
		// Every exported invoice of business unit 1 must now have its export column set.
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM INVOICEHEADER WHERE EXPORTITELLA IS NULL"
				+ " AND BUSINESSUNIT_ID = 1", Integer.class));
		String eu = pdfText("Invoice_1001.pdf");
		// The DE language code comes from customer 501's language.
		assertTrue(eu.contains("DirectInvoice.rpt") && eu.contains("Invoice 1001") && eu.contains("Customer 501")
				&& eu.contains("{?PARAM_LANGUAGECODE} = DE") && eu.contains("Row 1 copy 0"), eu);
		String us = pdfText("Invoice_1002.pdf");
		assertTrue(us.contains("DirectInvoiceUS.rpt") && us.contains("{?PARAM_LANGUAGECODE} = EN"), us);
		assertTrue(pdfText("Invoice_1003.pdf").contains("ConsolidatedInvoice.rpt"));
		// One report run for each of the three exported invoices.
		assertEquals(3, db.queryForObject("SELECT COUNT(DISTINCT REPORTRUN_ID) FROM REPORTPARAM", Integer.class));
	}

	@Test
	void stopsWithoutAFolderOrInvoices() throws Exception {
		// Plant 2 has no PDFEXPORTPATH yet, so the process fails with exit code 1.
		assertEquals(1, export(2));
		String log = lastLog();
		assertTrue(log.contains("ERROR: The export folder (system setting PDFEXPORTPATH) is not set.")
				&& log.contains("ERROR: The export of invoices to PDF has stopped."), log);
		// A folder path that doesn't exist is rejected as well.
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) VALUES ('PDFEXPORTPATH', 2, ?)",
				dir.resolve("missing").toString());
		assertEquals(1, export(2));
		assertTrue(lastLog().contains("ERROR: The export folder (system setting PDFEXPORTPATH) does not exist."));
		// With a valid folder the run still fails, because business unit 2 of plant 2 has no
		// invoices.
		db.update("UPDATE SYSTEMSETTING SET SETTINGVALUE = ? WHERE PLANT_ID = 2", dir.resolve("pdf").toString());
		long pp = plantProcess(2, "EXPORTINVOICESPDF");
		assertEquals(1, run(pp));
		assertTrue(lastLog().contains("ERROR: There are no invoices to export."));
		// Status 3 marks the failed run, and the same message must also be in the job's log lines.
		assertEquals(3, db.queryForObject("SELECT STATUS FROM PLANTPROCESS WHERE PLANTPROCESS_ID = ?", Integer.class, pp));
		assertTrue(jobLog(pp).contains("There are no invoices to export."), jobLog(pp));
	}

	@Test
	void anInvoiceWhosePDFCantBeWrittenStaysToExport() throws Exception {
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (3, 'BU3', 3)");
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME, LANGUAGE_ID) VALUES (3, 'P3', 'Plant 3', 1)");
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) VALUES ('PDFEXPORTPATH', 3, ?)",
				dir.resolve("pdf").toString());
		db.update("INSERT INTO INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, BUSINESSUNIT_ID,"
				+ " PARENTINVOICEHEADER_ID) VALUES (5, 1005, 2, 3, 0), (6, 1006, 2, 3, 0)");
		// A directory at the PDF's path makes writing Invoice_1005.pdf fail.
		Files.createDirectories(dir.resolve("pdf").resolve("Invoice_1005.pdf"));
		// The run still exits with 0. The failure of 1005 is logged, 1006 is exported, and only
		// invoice 6 gets marked.
		assertEquals(0, export(3));
		String log = lastLog();
		assertTrue(log.contains("ERROR: Invoice 1005 was not exported to PDF.") && log.contains("Invoice 1006 exported"), log);
		assertEquals(List.of(6L), db.queryForList("SELECT INVOICEHEADER_ID FROM INVOICEHEADER WHERE BUSINESSUNIT_ID = 3"
				+ " AND EXPORTITELLA IS NOT NULL", Long.class));
	}
}
