package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

@Service
public class BillingService {

	public Date getARAgingDueDate(long invoiceHeaderId) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<InvoiceHeader> getInvoicesToPrintForStatement(ArrayList<Long> statementNrs, List<Long> invoiceDates)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria criteria) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ARTransaction getLastCollectedARTransaction(long customerId, boolean isWMU) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
