package obvatia.forms.billing;

import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

public final class SendReports {
	private SendReports() {
	}

	/** Connects to the report server; false, after telling the user why, when it can't be reached. */
	public static boolean setReportServerRMIport() {
		try {
			PrintingEngineManager.getInstance().connectReportServer();
			return true;
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
			return false;
		}
	}

	/** The report is exported into the folder of the PDFEXPORTPATH setting. */
	public static void setReportServerPDFExportPath(ReportEngineNew ren) {
		ren.setPdfExportPath(ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH"));
	}
}
