/*
 * Loads each statement by number through pdInvoiceHeader, sorts the statements, then writes them
 * in one pass to a new UTF-8 text file. For each statement it asks BillingService for the invoices
 * without a cut-off date. Prototype scope gives each lookup its own instance. When a progress
 * listener is given, it receives the count and the file path at the end.
 */
package obvatia.bl.billing;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

/**
 * Prints statements as plain text: one file in the print spool folder with, per statement, its
 * debtor, the invoices it bills and the amount to pay. Sorting 1 orders the statements by customer
 * name, any other value by customer number.
 */
@Service
@Scope("prototype")
public class PrintStatementToTextFile {
	private IPDInvoiceHeader pdInvoiceHeader;
	private BillingService billingService;

	public void printStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList<Long> statementNumbers,
			int sortingType) throws ServerArchipelException {
		List<InvoiceHeader> statements = new ArrayList<InvoiceHeader>();
		for (Long number : statementNumbers) {
			// Kept in input order here; the sort below sets the print order.
			statements.add(pdInvoiceHeader.getStatementInfoForExport(number.longValue()));
		}
		Comparator<InvoiceHeader> byNumber = Comparator.comparingLong(s -> s.getDebtor().getNumber());
		// Name order uses String.valueOf, so a null name sorts as the text null, and ties go by
		// debtor number. Number order breaks ties by statement number; for example, two statements
		// of debtor 17 print in statement number order.
		statements.sort(sortingType == 1
				? Comparator.comparing((InvoiceHeader s) -> String.valueOf(s.getDebtor().getName())).thenComparing(byNumber)
				: byNumber.thenComparingLong(InvoiceHeader::getInvoiceNumber));
		// The millisecond timestamp keeps two runs within the same second from sharing a file
		// name.
		File file = new File(ABSFolders.getInstance().getPDFSpoolFolder(),
				"Statements_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new java.util.Date()) + ".txt");
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			for (InvoiceHeader statement : statements) {
				out.println(String.format("Statement %d  Date %s  Customer %d %s", statement.getInvoiceNumber(),
						statement.getInvoiceDate(), statement.getDebtor().getNumber(), statement.getDebtor().getName()));
				ArrayList<Long> statementNumberList = new ArrayList<Long>();
				statementNumberList.add(statement.getInvoiceNumber());
				// A one-element list with null cut-offs returns every invoice on this statement,
				// ordered by invoice number.
				for (InvoiceHeader invoice : billingService.getInvoicesToPrintForStatement(statementNumberList, null)) {
					out.println(String.format("  Invoice %d  %s  %12.2f", invoice.getInvoiceNumber(), invoice.getInvoiceDate(),
							invoice.getPayThisAmount()));
				}
				out.println(String.format("  Amount to pay %12.2f", statement.getPayThisAmount()));
				out.println();
			}
		} catch (IOException e) {
			throw new ServerArchipelException("Statements not printed to " + file.getPath() + ": " + e.getMessage());
		}
		if (proxyPL != null) {
			proxyPL.setMessage(statements.size() + " statement(s) printed to " + file.getPath());
		}
	}
}
