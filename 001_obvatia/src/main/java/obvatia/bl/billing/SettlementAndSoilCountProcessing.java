package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Service;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

@Service
public class SettlementAndSoilCountProcessing {

	public void updateTurnoverGroupForInvoiceLineWithLoadedTurnoveGroups(Map<Long, Long> loadedTurnoverGroups,
			TaxAuthoritiesDTO taxAuthorities, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void createARDetails(long invoiceHeaderId, ArrayList<InvoiceLine> invoiceLines, BusinessUnit businessUnit,
			boolean recreate) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
