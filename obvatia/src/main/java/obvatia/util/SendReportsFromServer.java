package obvatia.util;

import java.io.File;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.stubs.ReportServer;

/**
 * Exports invoice reports from the server into a folder through the report server.
 */
@Service
@Scope("prototype")
public class SendReportsFromServer {
	/** The invoice frequency number of direct invoices with the US layout; 0 is a direct invoice. */
	private static final int FREQUENCY_DIRECT_US = 1;

	private String exportDirectory;
	private Integer emailPDFPrefix;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/** Format 1 is PDF, the only one the report server exports to. */
	public void initialize(String exportDirectory, int exportFormat) throws ServerArchipelException {
		if (exportFormat != 1) {
			throw new ServerArchipelException("Export format " + exportFormat + " is not supported");
		}
		this.exportDirectory = exportDirectory;
	}

	/** The report server is reachable when it can render into the export folder. */
	public boolean testConnection() throws ServerArchipelException {
		return ReportServer.ping(new File(exportDirectory));
	}

	/**
	 * 1 consolidated (the invoice has a parent invoice), 4 periodical (a frequency above the direct
	 * ones), 3 direct with the US layout, 2 direct.
	 */
	public static int getInvoiceType(long invoiceId, long parentInvoiceHeaderId, int invoiceFrequencyNumber,
			boolean forPrint) throws ServerArchipelException {
		if (parentInvoiceHeaderId > 0) {
			return 1;
		}
		if (invoiceFrequencyNumber > FREQUENCY_DIRECT_US) {
			return 4;
		}
		return invoiceFrequencyNumber == FREQUENCY_DIRECT_US ? 3 : 2;
	}

	public String exportConsolidatedInvoice(InvoiceHeader ih, long reportRunId, String languageCode)
			throws ServerArchipelException {
		ReportEngineNew ren = invoiceReport("ConsolidatedInvoice.rpt", ih, reportRunId, languageCode);
		ren.setParameter("{?PARAM_PARENTINVOICEHEADER_ID}", String.valueOf(ih.getParentInvoiceHeaderID()));
		return export(ren);
	}

	public String exportPeriodicalInvoice(InvoiceHeader ih, long reportRunId, String languageCode, boolean ascending)
			throws ServerArchipelException {
		return exportSortedInvoice("PeriodicalInvoice.rpt", ih, reportRunId, languageCode, ascending);
	}

	public String exportDirectInvoiceUS(InvoiceHeader ih, long reportRunId, String languageCode, boolean ascending)
			throws ServerArchipelException {
		return exportSortedInvoice("DirectInvoiceUS.rpt", ih, reportRunId, languageCode, ascending);
	}

	public String exportDirectInvoiceEU(InvoiceHeader ih, long reportRunId, String languageCode, boolean ascending)
			throws ServerArchipelException {
		return exportSortedInvoice("DirectInvoice.rpt", ih, reportRunId, languageCode, ascending);
	}

	private String exportSortedInvoice(String reportFile, InvoiceHeader ih, long reportRunId, String languageCode,
			boolean ascending) throws ServerArchipelException {
		ReportEngineNew ren = invoiceReport(reportFile, ih, reportRunId, languageCode);
		ren.setParameter("{?PARAM_ASCENDING}", String.valueOf(ascending));
		return export(ren);
	}

	private ReportEngineNew invoiceReport(String reportFile, InvoiceHeader ih, long reportRunId, String languageCode)
			throws ServerArchipelException {
		if (reportRunId < 0) {
			throw new ServerArchipelException("No report run for invoice " + ih.getInvoiceNumber());
		}
		ReportEngineNew ren = new ReportEngineNew(reportFile);
		ren.setParameter(PrintingEngineManager.PARAM_REPORT_RUN_ID, String.valueOf(reportRunId));
		ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		ren.setPdfExportPath(exportDirectory);
		if (emailPDFPrefix == null) {
			// Read at the first invoice, so that a setting that can't be read fails that invoice's export only.
			emailPDFPrefix = systemSettingsAndModulesMgr.getIntSettingValue("EMAILPDFPREFIX");
		}
		ren.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(), 1,
				ih.getCustomer() == null ? 0 : ih.getCustomer().getNumber(), emailPDFPrefix, 0L));
		return ren;
	}

	private String export(ReportEngineNew ren) throws ServerArchipelException {
		PrintingEngineManager.getInstance().connectReportServer();
		return PrintingEngineManager.getInstance().exportReportOnServer(ren, null, false);
	}
}
