/*
 * Declares the export entry point: it takes a plant, hands invoices to a
 * ProcessExportInvoicesToPDF caller and returns a count.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.ProcessExportInvoicesToPDF;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SendReportsFromServer;

public interface IPDGenericInvoiceHeaderForExport {
	long getInvoicesForExportToPDF(SendReportsFromServer sendReports, long plantID, ProcessExportInvoicesToPDF caller)
			throws ServerArchipelException;
}
