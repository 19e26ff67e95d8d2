/*
 * Selects a plant's invoices, excluding statements, whose EXPORTITELLA is NULL, and calls back
 * into ProcessExportInvoicesToPDF once per invoice. All rows are read into memory first, so the
 * callbacks run only after the query has finished. Each header carries just number, parent,
 * business unit, invoice frequency and, when present, a customer with a language.
 */
package obvatia.dal.billing;

import java.util.List;

import obvatia.bl.applicationaccess.ProcessExportInvoicesToPDF;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.StatementGenerator;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class PDGenericInvoiceHeaderForExport implements IPDGenericInvoiceHeaderForExport {
	private JdbcTemplate jdbcTemplate;

	/**
	 * Hands each invoice of the plant's business units that has not been exported yet to the caller's
	 * exportInvoice; a customer without a language gets the plant's.
	 */
	@Override
	public long getInvoicesForExportToPDF(SendReportsFromServer sendReports, long plantID,
			ProcessExportInvoicesToPDF caller) throws ServerArchipelException {
		List<InvoiceHeader> invoices;
		try {
			// The plant's language is joined through the plant, so NVL falls back to it for any
			// customer without a language. With neither language, LANGUAGE_ID reads 0 and the code
			// is null.
			invoices = jdbcTemplate.query("SELECT IH.INVOICEHEADER_ID, IH.INVOICENUMBER, IH.PARENTINVOICEHEADER_ID,"
					+ " IH.BUSINESSUNIT_ID, F.INVOICEFREQUENCY_ID, F.INVOICEFREQUENCYNUMBER, C.CUSTOMER_ID,"
					+ " C.CUSTOMERNUMBER, C.NAME, NVL(CL.LANGUAGE_ID, PL.LANGUAGE_ID) AS LANGUAGE_ID,"
					+ " NVL(CL.CODE, PL.CODE) AS LANGUAGECODE FROM INVOICEHEADER IH"
					+ " JOIN BUSINESSUNIT BU ON BU.BUSINESSUNIT_ID = IH.BUSINESSUNIT_ID"
					+ " JOIN PLANT P ON P.PLANT_ID = BU.PLANT_ID LEFT JOIN LANGUAGE PL ON PL.LANGUAGE_ID = P.LANGUAGE_ID"
					+ " LEFT JOIN CUSTOMER C ON C.CUSTOMER_ID = IH.CUSTOMER_ID"
					+ " LEFT JOIN LANGUAGE CL ON CL.LANGUAGE_ID = C.LANGUAGE_ID"
					+ " LEFT JOIN INVOICEFREQUENCY F ON F.INVOICEFREQUENCY_ID = IH.INVOICEFREQUENCY_ID"
					+ " WHERE BU.PLANT_ID = ? AND IH.INVOICETYPE <> " + StatementGenerator.STATEMENT_TYPE
					+ " AND IH.EXPORTITELLA IS NULL ORDER BY IH.INVOICENUMBER", (rs, i) -> {
						InvoiceHeader ih = new InvoiceHeader(rs.getLong("INVOICEHEADER_ID"));
						ih.setInvoiceNumber(rs.getLong("INVOICENUMBER"));
						ih.setParentInvoiceHeaderID(rs.getLong("PARENTINVOICEHEADER_ID"));
						ih.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong("BUSINESSUNIT_ID")));
						// With no frequency row both values read as 0, yet a frequency object is
						// always set.
						InvoiceFrequency frequency = new InvoiceFrequency(rs.getLong("INVOICEFREQUENCY_ID"));
						frequency.setInvoiceFrequencyNumber(rs.getInt("INVOICEFREQUENCYNUMBER"));
						ih.setInvoiceFrequency(frequency);
						// Invoices without a customer are still handed over, but with no customer
						// or language set.
						if (rs.getObject("CUSTOMER_ID") != null) {
							Customer customer = new Customer(rs.getLong("CUSTOMER_ID"));
							customer.setNumber(rs.getLong("CUSTOMERNUMBER"));
							customer.setName(rs.getString("NAME"));
							Language language = new Language(rs.getLong("LANGUAGE_ID"));
							language.setCode(rs.getString("LANGUAGECODE"));
							customer.setLanguage(language);
							ih.setCustomer(customer);
						}
						return ih;
					}, plantID);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		// An exception from exportInvoice ends the loop and skips the remaining invoices.
		for (InvoiceHeader ih : invoices) {
			caller.exportInvoice(sendReports, ih);
		}
		// The number of invoices handed to the caller, or 0 when none match.
		return invoices.size();
	}
}
