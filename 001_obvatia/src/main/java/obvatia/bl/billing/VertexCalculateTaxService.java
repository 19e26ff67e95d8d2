package obvatia.bl.billing;

import java.util.List;

import org.springframework.stereotype.Service;

import obvatia.exceptions.ServerArchipelException;

@Service
public class VertexCalculateTaxService {

	public void createInvoiceLineTaxRecordsAfterBCI(InvoiceHeader invoiceHeader, List<VertexTransactionLog> lines,
			boolean quotation) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void createInvoiceLinesForTaxAndUpdateInvoiceHeader(long batchID, InvoiceHeader invoiceHeader)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
