package obvatia.forms.billing;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.newprintingengine.ReportEngineNew;

public class PrintInvoiceReportNew {
	public PrintInvoiceReportNew(String dialogName, boolean preview) {
		throw new UnsupportedOperationException("not yet");
	}

	public PrintInvoiceReportNew(String dialogName, int operation) {
		throw new UnsupportedOperationException("not yet");
	}

	public void printDirectInvoiceRpt(ReportEngineNew ren, ArrayList invoices, String languageCode, boolean statement,
			boolean wait) {
		throw new UnsupportedOperationException("not yet");
	}

	public void printDirectInvoiceRptForStatement(ReportEngineNew ren, InvoiceHeader statement, boolean attachInvoices,
			int copies, boolean sendPDFByEmail) {
		throw new UnsupportedOperationException("not yet");
	}
}
