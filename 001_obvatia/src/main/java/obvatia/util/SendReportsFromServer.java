package obvatia.util;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

@Service
@Scope("prototype")
public class SendReportsFromServer {
	private String exportDirectory;
	private int exportFormat;

	public void initialize(String exportDirectory, int exportFormat) throws ServerArchipelException {
		this.exportDirectory = exportDirectory;
		this.exportFormat = exportFormat;
	}

	public boolean testConnection() throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public static int getInvoiceType(long invoiceId, long parentInvoiceHeaderId, int invoiceFrequencyNumber,
			boolean forPrint) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String exportConsolidatedInvoice(InvoiceHeader ih, long reportRunId, String languageCode)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String exportPeriodicalInvoice(InvoiceHeader ih, long reportRunId, String languageCode, boolean copy)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String exportDirectInvoiceUS(InvoiceHeader ih, long reportRunId, String languageCode, boolean copy)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public String exportDirectInvoiceEU(InvoiceHeader ih, long reportRunId, String languageCode, boolean copy)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
