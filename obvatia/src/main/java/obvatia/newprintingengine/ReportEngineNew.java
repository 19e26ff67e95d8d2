/*
 * Holds the settings of one report run: the report file name fixed at construction, named string
 * parameters, an optional PDF export path, invoice details, a printer name and a copy count. The
 * object only stores these values, and whatever runs the report reads them back through the
 * getters.
 */
package obvatia.newprintingengine;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportEngineNew {
	private final String reportFileName;
	/**
	 * LinkedHashMap keeps parameters in the order they were first set; setting a name again
	 * replaces its value but keeps its place.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private String pdfExportPath;
	private ReportInvoiceInfo invoiceInfo;
	private String printerName;
	/**
	 * Starts at 1, so a run prints one copy unless setNoOfCopies is called.
	 */
	private int noOfCopies = 1;

	public ReportEngineNew(String reportFileName) {
		this.reportFileName = reportFileName;
	}

	public String getReportFileName() {
		return reportFileName;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public Map<String, String> getParameters() {
		// Returns the engine's own map, so changes made through it change the parameters of this
		// run.
		return parameters;
	}

	public String getPdfExportPath() {
		return pdfExportPath;
	}

	public void setPdfExportPath(String pdfExportPath) {
		this.pdfExportPath = pdfExportPath;
	}

	public ReportInvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(ReportInvoiceInfo invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public int getNoOfCopies() {
		return noOfCopies;
	}

	public void setNoOfCopies(int noOfCopies) {
		this.noOfCopies = noOfCopies;
	}
}
