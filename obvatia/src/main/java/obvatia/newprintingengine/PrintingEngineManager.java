package obvatia.newprintingengine;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.applicationaccess.IPDReportParam;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.stubs.ReportServer;
import obvatia.util.ABSFolders;
import obvatia.util.SelectionCriteria;

/**
 * Sends report jobs to the report server: an export renders the report as a PDF in the job's export
 * folder, a print spools it in the PDF spool folder (folder.pdfspool).
 */
public class PrintingEngineManager {
	public static final String PARAM_REPORT_RUN_ID = "{?PARAM_REPORT_RUN_ID}";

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
		if (!ReportServer.ping(spoolFolder())) {
			throw new ServerArchipelException("The report server can't be reached (spool folder "
					+ spoolFolder().getAbsolutePath() + ")");
		}
	}

	/**
	 * Renders the report as a PDF in its export folder, named after its invoice info. Returns the
	 * path of the file, or null when the job has no export folder or no invoice info, or when the
	 * render failed (logged).
	 */
	public String exportReportOnServer(ReportEngineNew ren, String workstationDescription, boolean wait)
			throws ServerArchipelException {
		ReportInvoiceInfo info = ren.getInvoiceInfo();
		if (ren.getPdfExportPath() == null || ren.getPdfExportPath().isEmpty() || info == null) {
			return null;
		}
		String name = (info.getDocType() == 2 ? "Statement_" : "Invoice_") + info.getInvoiceNumber() + ".pdf";
		if (info.getEmailPdfPrefix() == 1) {
			name = info.getCustomerNumber() + "_" + name;
		}
		File out = new File(ren.getPdfExportPath(), name);
		try {
			ReportServer.render(ren.getReportFileName(), ren.getParameters(), requestLines(ren, workstationDescription),
					out);
		} catch (IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Report " + ren.getReportFileName() + " not exported:");
			return null;
		}
		return out.getPath();
	}

	public void print(ReportEngineNew ren) throws ServerArchipelException {
		List<String> lines = requestLines(ren, null);
		lines.add("Copies " + ren.getNoOfCopies());
		try {
			ReportServer.print(ren.getReportFileName(), ren.getParameters(), lines, ren.getPrinterName(), spoolFolder());
		} catch (IOException e) {
			throw new ServerArchipelException("Report " + ren.getReportFileName() + " not printed: " + e.getMessage());
		}
	}

	/** Renders the report into the spool folder and opens it with the desktop's PDF viewer, if any. */
	public void printPreview(ReportEngineNew ren) throws ServerArchipelException {
		try {
			File preview = ReportServer.print(ren.getReportFileName(), ren.getParameters(), requestLines(ren, null),
					"preview", spoolFolder());
			if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(preview);
			}
		} catch (IOException e) {
			throw new ServerArchipelException("Preview of " + ren.getReportFileName() + " failed: " + e.getMessage());
		}
	}

	/** Prints on the printer configured for the report at the workstation; copies 0 keeps the job's. */
	public void doPrintConfigured(ReportEngineNew ren, String reportFile, int printMode, String dialogName,
			boolean showDialog, int copies, Workstation workstation) throws ServerArchipelException {
		if (ren.getPrinterName() == null) {
			setPrintConfiguration(ren, reportFile, workstation);
		}
		if (copies > 0) {
			ren.setNoOfCopies(copies);
		}
		print(ren);
	}

	/** The printer of a workstation is named by its description. */
	public void setPrintConfiguration(ReportEngineNew ren, String reportFile, Workstation workstation)
			throws ServerArchipelException {
		ren.setPrinterName(workstation == null ? null : workstation.getDescription());
	}

	private File spoolFolder() {
		return new File(ABSFolders.getInstance().getPDFSpoolFolder());
	}

	/** The invoice info, the requesting workstation and the rows of the report run. */
	private List<String> requestLines(ReportEngineNew ren, String workstationDescription)
			throws ServerArchipelException {
		List<String> lines = new ArrayList<String>();
		ReportInvoiceInfo info = ren.getInvoiceInfo();
		if (info != null) {
			lines.add((info.getDocType() == 2 ? "Statement " : "Invoice ") + info.getInvoiceNumber());
			lines.add("Customer " + info.getCustomerNumber());
		}
		String workstation = workstationDescription != null ? workstationDescription : workstationServerDescription;
		if (workstation != null || workstationCode != null) {
			lines.add("Workstation " + (workstation == null ? "" : workstation)
					+ (workstationCode == null ? "" : " " + workstationCode));
		}
		String reportRunID = ren.getParameters().get(PARAM_REPORT_RUN_ID);
		if (reportRunID != null) {
			SelectionCriteria criteria = new SelectionCriteria();
			criteria.addEqualCondition("REPORTRUN_ID", Long.parseLong(reportRunID));
			for (ReportParam rp : Main.getBean(IPDReportParam.class).getCollection(criteria)) {
				lines.add(describe(rp));
			}
		}
		return lines;
	}

	private static String describe(ReportParam rp) {
		StringBuilder sb = new StringBuilder("Row ").append(rp.getNumberValue()).append(" copy ")
				.append(rp.getCopyNumber());
		double[] numbers = { rp.getNumber1Value(), rp.getNumber2Value(), rp.getNumber3Value(), rp.getNumber4Value(),
				rp.getNumber5Value(), rp.getNumber6Value(), rp.getNumber7Value() };
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] != 0) {
				sb.append(" number").append(i + 1).append(' ').append(numbers[i]);
			}
		}
		for (Object value : new Object[] { rp.getStringValue(), rp.getStringValue2(), rp.getDateValue1(),
				rp.getDateValue2(), rp.getDateValue3(), rp.getDateValue4(), rp.getDateValue5() }) {
			if (value != null) {
				sb.append(' ').append(value);
			}
		}
		return sb.toString();
	}
}
