package obvatia.forms.billing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;

/**
 * Prints invoices on the direct invoice report: operation 1 previews, 2 prints and 3 exports them as PDF into
 * the export folder of the report engine the caller gives.
 */
public class PrintInvoiceReportNew {
	public static final String directInvoiceRPT = "DirectInvoice.rpt";
	public static final int PREVIEW = 1;
	public static final int PRINT = 2;

	private final String dlgName;
	private final int operation;

	public PrintInvoiceReportNew(String dialogName, boolean preview) {
		this(dialogName, preview ? PREVIEW : PRINT);
	}

	public PrintInvoiceReportNew(String dialogName, int operation) {
		this.dlgName = dialogName;
		this.operation = operation;
	}

	/** All the invoices in one report run, previewed or printed. */
	public void printDirectInvoiceRpt(ReportEngineNew ren, ArrayList invoices, String languageCode, boolean ascending,
			boolean wait) throws ServerArchipelException {
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		for (Object invoice : invoices) {
			parameters.add(new ReportParam(((InvoiceHeader) invoice).getInvoiceNumber()));
		}
		ReportEngineNew renInvoices = invoiceReport(ren, parameters, languageCode, ascending);
		if (operation == PREVIEW) {
			PrintingEngineManager.getInstance().printPreview(renInvoices);
		} else {
			PrintingEngineManager.getInstance().doPrintConfigured(renInvoices, directInvoiceRPT, 0, dlgName, true, 0,
					ABSSettings.getWorkstationSettings());
		}
	}

	/**
	 * One invoice attached to a statement: printed in the copies asked (export leaves the print out), and
	 * exported as PDF beside the statement when the statement goes by e-mail and the engine's export folder exists.
	 */
	public void printDirectInvoiceRptForStatement(ReportEngineNew ren, InvoiceHeader ih, boolean ascending, int copies,
			boolean sendPDFByEmail) throws ServerArchipelException {
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		parameters.add(new ReportParam(ih.getInvoiceNumber()));
		ReportEngineNew renInvoice = invoiceReport(ren, parameters, ABSSettings.getCurrentLanguage().getCode(), ascending);
		if (operation == PREVIEW) {
			PrintingEngineManager.getInstance().printPreview(renInvoice);
		} else if (operation == PRINT) {
			PrintingEngineManager.getInstance().doPrintConfigured(renInvoice, directInvoiceRPT, 0, dlgName, true, copies,
					ABSSettings.getWorkstationSettings());
		}
		if (sendPDFByEmail && operation != PREVIEW && ren.getPdfExportPath() != null
				&& new File(ren.getPdfExportPath()).isDirectory()) {
			renInvoice.setPdfExportPath(ren.getPdfExportPath());
			renInvoice.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(), 1, ih.getDebtor().getNumber(),
					ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0L));
			PrintingEngineManager.getInstance().connectReportServer();
			PrintingEngineManager.getInstance().exportReportOnServer(renInvoice,
					ABSSettings.getWorkstationSettings().getDescription(), false);
		}
	}

	/** A direct invoice report on the rows, printed on the printer of the caller's engine. */
	private ReportEngineNew invoiceReport(ReportEngineNew ren, List<ReportParam> parameters, String languageCode,
			boolean ascending) throws ServerArchipelException {
		ReportEngineNew renInvoices = new ReportEngineNew(directInvoiceRPT);
		renInvoices.setPrinterName(ren == null ? null : ren.getPrinterName());
		renInvoices.setParameter(PrintingEngineManager.PARAM_REPORT_RUN_ID,
				String.valueOf(ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters)));
		renInvoices.setParameter("{?PARAM_ASCENDING}", String.valueOf(ascending));
		renInvoices.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		return renInvoices;
	}
}
