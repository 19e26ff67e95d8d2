package obvatia.newprintingengine;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

public class PrintingEngineManager {
	private static PrintingEngineManager instance;

	private String workstationServerDescription;
	private String workstationCode;

	private PrintingEngineManager() {
	}

	public static synchronized PrintingEngineManager getInstance() {
		if (instance == null) {
			instance = new PrintingEngineManager();
		}
		return instance;
	}

	public void setWorkstationServerDescription(String workstationServerDescription) throws ServerArchipelException {
		this.workstationServerDescription = workstationServerDescription;
	}

	public void setWorkstationCode(String workstationCode) throws ServerArchipelException {
		this.workstationCode = workstationCode;
	}

	public void connectReportServer() throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String exportReportOnServer(ReportEngineNew ren, String workstationDescription, boolean wait)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void print(ReportEngineNew ren) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void printPreview(ReportEngineNew ren) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void doPrintConfigured(ReportEngineNew ren, String reportFile, int printMode, String dialogName,
			boolean showDialog, int copies, Workstation workstation) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void setPrintConfiguration(ReportEngineNew ren, String reportFile, Workstation workstation)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
