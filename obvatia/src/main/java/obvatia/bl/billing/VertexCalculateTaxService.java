package obvatia.bl.billing;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineExtraInfo;
import obvatia.dal.billing.IPDInvoiceLineTax;
import obvatia.exceptions.ServerArchipelException;

@Service
public class VertexCalculateTaxService {
	private IPDInvoiceLineTax pdInvoiceLineTax;
	private IPDInvoiceLine pdInvoiceLine;
	private IPDInvoiceLineExtraInfo pdInvoiceLineExtraInfo;

	/**
	 * One tax record per invoice line that the answer lines name, holding the sum of their tax amounts; answer
	 * lines naming no invoice line give none. Each line's extra info then holds the line's new tax. A quotation
	 * first deletes the invoice's previous tax records (the distribution flow has deleted them before the call).
	 */
	public void createInvoiceLineTaxRecordsAfterBCI(InvoiceHeader invoiceHeader, List<VertexTransactionLog> lines,
			boolean quotation) throws ServerArchipelException {
		if (quotation) {
			pdInvoiceLineTax.deleteTaxesForInvoiceHeader(invoiceHeader.getID());
		}
		Map<Long, Double> taxPerLine = lines.stream().filter(l -> l.getInvoiceLineID() > 0).collect(Collectors.groupingBy(
				VertexTransactionLog::getInvoiceLineID, LinkedHashMap::new,
				Collectors.summingDouble(VertexTransactionLog::getTaxAmount)));
		for (Map.Entry<Long, Double> tax : taxPerLine.entrySet()) {
			pdInvoiceLineTax.createTax(invoiceHeader.getID(), tax.getKey(), tax.getValue());
		}
		pdInvoiceLineExtraInfo.updateTotalTaxFromTaxes(invoiceHeader.getID());
	}

	/**
	 * The invoice's tax line is replaced by one holding the sum of its tax records (none when that sum is 0), and
	 * the header gets that sum as TOTALTAX with the batch that taxed it. Loaded lines of the header are kept in step.
	 */
	public void createInvoiceLinesForTaxAndUpdateInvoiceHeader(long batchID, InvoiceHeader invoiceHeader)
			throws ServerArchipelException {
		pdInvoiceLine.deleteTaxLinesForInvoiceHeader(invoiceHeader.getID());
		double totalTax = pdInvoiceLineTax.updateInvoiceHeaderTotalTax(invoiceHeader.getID(), batchID);
		InvoiceLine taxLine = totalTax != 0 ? pdInvoiceLine.createTaxLine(invoiceHeader.getID(), totalTax) : null;
		if (invoiceHeader.getInvoiceLines() != null) {
			invoiceHeader.getInvoiceLines().removeIf(InvoiceLine::isTaxLine);
			if (taxLine != null) {
				invoiceHeader.getInvoiceLines().add(taxLine);
			}
		}
	}
}
