package obvatia.forms.billing;

import obvatia.newprintingengine.ReportEngineNew;

public final class SendReports {
	private SendReports() {
	}

	public static boolean setReportServerRMIport() {
		throw new UnsupportedOperationException("not yet");
	}

	public static void setReportServerPDFExportPath(ReportEngineNew ren) {
		throw new UnsupportedOperationException("not yet");
	}
}
