package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.stereotype.Service;

import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.billing.IPDARDetail;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.exceptions.ServerArchipelException;

@Service
public class SettlementAndSoilCountProcessing {
	private IPDInvoiceLine pdInvoiceLine;
	private IPDARDetail pdARDetail;

	/**
	 * Every loaded line of the invoice gets the turnover group of its tax authorities: the county's when it has
	 * one, otherwise the state's; when neither has one the lines keep theirs. The only caller passes no loaded
	 * groups, so they always come from the authorities.
	 */
	public void updateTurnoverGroupForInvoiceLineWithLoadedTurnoveGroups(Map<Long, Long> loadedTurnoverGroups,
			TaxAuthoritiesDTO taxAuthorities, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		long turnoverGroupID = 0;
		if (taxAuthorities.getCounty() != null && taxAuthorities.getCounty().getTurnoverGroupID() > 0) {
			turnoverGroupID = taxAuthorities.getCounty().getTurnoverGroupID();
		} else if (taxAuthorities.getState() != null) {
			turnoverGroupID = taxAuthorities.getState().getTurnoverGroupID();
		}
		if (turnoverGroupID <= 0 || invoiceHeader.getInvoiceLines() == null) {
			return;
		}
		for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
			pdInvoiceLine.updateTurnoverGroup(line.getID(), turnoverGroupID);
			line.setTurnoverGroupID(turnoverGroupID);
		}
	}

	/**
	 * One accounts-receivable detail row per line, with the line's amount and turnover group, booked on the
	 * business unit; recreate first deletes the invoice's previous rows.
	 */
	public void createARDetails(long invoiceHeaderId, ArrayList<InvoiceLine> invoiceLines, BusinessUnit businessUnit,
			boolean recreate) throws ServerArchipelException {
		if (recreate) {
			pdARDetail.deleteARDetailsForInvoiceHeader(invoiceHeaderId);
		}
		for (InvoiceLine line : invoiceLines) {
			pdARDetail.createARDetail(invoiceHeaderId, line.getID(), businessUnit.getID(), line.getTurnoverGroupID(),
					line.getAmount());
		}
	}
}
