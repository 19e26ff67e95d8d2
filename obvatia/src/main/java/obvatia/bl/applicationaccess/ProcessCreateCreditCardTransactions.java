/*
 * Creates pending credit card transactions for the customers whose charge schedule falls on the
 * current date, one per open invoice or statement that has an amount due and no existing
 * transaction. doProcess runs two steps, each in its own new transaction: processing, then
 * deleteDuplicates. processing opens the log file and loads the scheduled customers. It drops
 * schedule types 5 and 6 when today does not match their billing rule, then handles each remaining
 * customer's invoices and then their statement amounts. Most lookup failures are written to the
 * log as errors and replaced by an empty or false result, so one failure does not stop the run.
 * The log file is held in a field that every logging helper reads.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.CreditCardChargeSchedule;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.DTOCreditCardFixedPayDaysScheduled;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDCreditCardChargeSchedule;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.plant.IPDCreditCardFixedPayDates;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ProcessCreateCreditCardTransactions implements MethodObject {


	private IPDCreditCardChargeSchedule pdCreditCardChargeSchedule;
	private IPDCreditCardTransaction pdCreditCardTransaction;
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
	private IPDCreditCardFixedPayDates pdCreditCardFixedPayDates;
	/**
	 * Supplies every log message text and the schedule-type descriptions used in the log.
	 */
	private ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardPaymentSchedule_Res");
	/**
	 * Set by createScheduledProcessLogFile at the start of processing and ended by doProcess. The
	 * add*Line helpers skip writing while it is null.
	 */
	private ScheduledProcessLogFile logProcessing;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public void doProcess(PlantProcess plantProcess) throws ServerArchipelException {
		try {
			// Both steps are called through runThroughProxy rather than on this, so each
			// @AbsTransactional method commits on its own. If processing fails, status 3 is set,
			// the log is ended, the exception is rethrown, and deleteDuplicates never runs.
			runThroughProxy(this).processing(plantProcess);
		} catch (Exception e) {
			plantProcess.setStatus(3);
			if (logProcessing != null) {
				logProcessing.end();
			}
			throw e;
		}

		// Reached only after processing has committed. The finally block ends the log whether or
		// not the duplicate cleanup throws.
		try {
			runThroughProxy(this).deleteDuplicates();
		} finally {
			if (logProcessing != null) {
				logProcessing.end();
			}
		}
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processing(PlantProcess plantProcess) throws ServerArchipelException {

		// Must run first, because every message and warning written later goes through
		// logProcessing.
		createScheduledProcessLogFile(plantProcess);

		List<Customer> customerList = getCustomerList();
		DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDaysScheduled = pdCreditCardFixedPayDates
				.getFixedScheduledPayDatesInfo();
		// Customers are removed here before any of them is logged, so excluded customers get no
		// header line. The exception is a type 6 customer with no future pay dates, which
		// isTodayScheduledDay logs on its own.
		customerList.removeIf(c -> shouldExcludeCustomer (c, dtoCreditCardFixedPayDaysScheduled));

		for (Customer customer : customerList) {
			addMessageLine(res.getString("msgCustomer") + " " + customer.getNumber() + " " + customer.getName() + " "
					+ res.getString("msgSchedule") + " " + getCreditCardChargeSheduleType(customer.getCreditCardChargeSchedule()));

			List<InvoiceHeader> invoiceList = getInvoices(customer.getID());
			int processedInvoiceNo = processInvoices(customer, invoiceList);

			List<StatementAmountsDTO> statementList = getStatementOpenAmount(customer.getID());
			int processedStatements = processStatements(customer, statementList);

			// Each warning is judged separately. A customer with two charged invoices but no
			// chargeable statement gets only the no-statement warning.
			if (processedInvoiceNo == 0) {
				addWarningLine(res.getString("msgNoInvoiceToProcess"));
			}
			if (processedStatements == 0) {
				addWarningLine(res.getString("msgNoStatementToProcess"));
			}
		}
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void deleteDuplicates() throws ServerArchipelException {
		// Runs in a separate transaction after all creations are committed. Rows removed here are
		// reported with their count as a warning.
		int rowsDeleted = pdCreditCardTransaction.deleteDuplicateRecords();
		if (rowsDeleted > 0)
			addWarningLine(res.getString("msgDuplicatesFound") + rowsDeleted);
	}

	/**
	 * Counts only the invoices that pass shouldProcessInvoice and therefore get a transaction.
	 * Zero and negative amounts, and invoices that already have a transaction, are skipped without
	 * counting.
	 */
	private int processInvoices(Customer customer, List<InvoiceHeader> invoiceList)
			throws ServerArchipelException {
		int processedInvoiceNo = 0;
		for (InvoiceHeader invoice : invoiceList) {
			if (shouldProcessInvoice(invoice.getID(), invoice.getPayThisAmount())) {
				// The debug level is read again for each invoice. Detail lines are written only at
				// level 6. Invoices pass 0.0 for both fees, so they always take the plain invoice
				// branch of the message.
				if(getDebugLevel() == 6) {
					logMessageForProcessedInvoice(invoice.getPayThisAmount(), 0.0, 0.0, invoice.getInvoiceNumber());
				}
				createCreditCardTransactionForInvoice(customer, invoice.getID());
				processedInvoiceNo++;
			}
		}
		return processedInvoiceNo;
	}


	private int processStatements(Customer customer, List<StatementAmountsDTO> statementList)
			throws ServerArchipelException {

		int processedStatements = 0;
		for (StatementAmountsDTO statement : statementList) {
			// Statements are checked by their invoice header ID. An invoice already charged in
			// processInvoices is skipped here once its transaction is seen by existsCCTForInvoice.
			if (shouldProcessInvoice(statement.getInvoiceHeaderID(), statement.getPayThisAmount())) {
				if(getDebugLevel() == 6) {
					logMessageForProcessedInvoice(statement.getPayThisAmount(), statement.getNotSufficientFundsAmount(),
							statement.getFinanceChargeAmount(), statement.getInvoiceNumber());
				}
				createCreditCardTransactionForInvoice(customer, statement.getInvoiceHeaderID());
				processedStatements++;
			}
		}

		return processedStatements;
	}

	private void logMessageForProcessedInvoice(double payThisAmount, double amountPerNSFFees, double amountPerFinanceCharge, long invoiceNumber)
			throws ServerArchipelException {

		// Uses the statement message form when either the NSF amount or the finance charge is
		// positive. For example, 0.0 and 12.5 give three lines: the statement amount, the finance
		// charge and the NSF fees.
		if (!(amountPerNSFFees > 0) && !(amountPerFinanceCharge > 0)) {
			addMessageLine(res.getString("msgInvoice") + " " + invoiceNumber + " " + res.getString("msgAmountToPay") + payThisAmount);
		} else {
			addMessageLine(res.getString("msgStatement") + " " + invoiceNumber + " " + res.getString("msgAmountToPay") + payThisAmount);
			addMessageLine(res.getString("msgFinanceChargeOnStatement") + " " + amountPerFinanceCharge);
			addMessageLine(res.getString("msgNSFFees") + " " + amountPerNSFFees);
		}

	}

	private boolean shouldExcludeCustomer (Customer c, DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDatesScheduled) {
		try {
			// Because && binds tighter than ||, this reads (type 5 and not the day after billing)
			// or (type 6 and not a scheduled day). Any other type is never excluded. Checked
			// exceptions are wrapped because the removeIf lambda cannot throw them.
			return (c.getCreditCardChargeSchedule().getType() == 5)
					&& !isTodayDayAfterBillingDay(c) ||
					(c.getCreditCardChargeSchedule().getType() == 6)
					&& !isTodayScheduledDay(c, dtoCreditCardFixedPayDatesScheduled);
		} catch (ServerArchipelException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isTodayDayAfterBillingDay(Customer customer) throws ServerArchipelException {
		try {
			// Subtracting 1 from today's day-of-week number asks whether yesterday was the
			// customer's billing day. For example, a day number of 4 checks day 3. On failure it
			// logs, and the result is false, so a type 5 customer is excluded.
			return pdCustomerDeliveryScheme.isBillingDayForCustomer(customer.getID(),
					ABSDateUtils.getABSDayOfWeek(new Date(System.currentTimeMillis())) - 1);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}

	public boolean isTodayScheduledDay(Customer customer, DTOCreditCardFixedPayDaysScheduled dtoCreditCardFixedPayDatesScheduled) throws ServerArchipelException {
		try {
			// A customer whose payment type has no future fixed dates is logged with a warning and
			// treated as not scheduled today, even if today itself is a fixed date.
			boolean existFixedScheduledDays = dtoCreditCardFixedPayDatesScheduled
					.isFutureDateScheduledForCustomerPaymentType(customer.getPaymentType());
			if (!existFixedScheduledDays) {
				addMessageLine(res.getString("msgCustomer") + " " + customer.getNumber() + " " + customer.getName() + " "
						+ res.getString("msgSchedule") + " " + getCreditCardChargeSheduleType(customer.getCreditCardChargeSchedule()));
				addWarningLine(getNoFuturePayDatesWarningMessage (customer));
				return false;
			}
			return dtoCreditCardFixedPayDatesScheduled.isTodayScheduledForCustomerPaymentType(customer.getPaymentType());
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}

	private String getNoFuturePayDatesWarningMessage (Customer customer) {
		// Payment type 2 selects the credit card wording; every other type gets the ACH wording.
		if (customer.getPaymentType() == 2) {
			return res.getString("msgNoFutureCreditCardFixedPAyDates");
		}
		return res.getString("msgNoFutureACHFixedPAyDates");
	}

	private String getCreditCardChargeSheduleType(CreditCardChargeSchedule creditCardChargeSchedule) {
		String pattern = "";
		// Types 1, 3 and 4 fill the bundle pattern through MessageFormat. For example, type 1 with
		// day of month 15 puts "15" into {0}. Types 2, 5 and 6 are fixed texts, and unknown types
		// give an empty string.
		switch (creditCardChargeSchedule.getType()) {
			case 1:
				pattern = res.getString("msgType1");
				MessageFormat messageFormat = new MessageFormat("");
				messageFormat.applyPattern(pattern);
				return messageFormat.format(new String[] { String.valueOf(creditCardChargeSchedule.getDayOfMonth()) });

				case 2:
					return res.getString("msgType2");

			case 3:
				pattern = res.getString("msgType3");
				messageFormat = new MessageFormat("");
				messageFormat.applyPattern(pattern);
				return messageFormat.format(new String[] {
						getDayOfWeekInMonthString(creditCardChargeSchedule.getDayOfWeekInMonth()),
						ABSDateUtils.getDayOfTheWeek(creditCardChargeSchedule.getDayOfWeek()) });

			case 4:
				pattern = res.getString("msgType4");
				messageFormat = new MessageFormat("");
				messageFormat.applyPattern(pattern);
				return messageFormat.format(
						new String[] { ABSDateUtils.getDayOfTheWeek(creditCardChargeSchedule.getDayOfWeek()) });

			case 5:
				return res.getString("msgType5");

			case 6:
				return res.getString("msgType6");

			default:
				return "";
		}
	}


private String getDayOfWeekInMonthString(int dayOfWeekInMonth) {

	// Maps ordinal positions 1 to 4 to their words. Any other value yields an empty string inside
	// the type 3 description.
	switch (dayOfWeekInMonth) {
		case 1:
			return res.getString("rbFirst");

		case 2:
			return res.getString("rbSecond");

		case 3:
			return res.getString("rbThird");

		case 4:
			return res.getString("rbFourth");

		default:
			return "";
	}

}

	/**
	 * Failures while writing to the log are passed to the exception handler, so a broken log does
	 * not stop charging.
	 */
	private void addLineInLog(String message, int priority) throws ServerArchipelException {
		try {

			if (logProcessing != null) {
				logProcessing.addMessageLinePlusNewLine(message, priority);
			}

		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	private void addMessageLine(String message) throws ServerArchipelException {
		addLineInLog(message, 1);
	}

	private void addWarningLine(String message) throws ServerArchipelException {
		addLineInLog(message, 2);
	}

	private void addErrorLine(String message) throws ServerArchipelException {
		addLineInLog(message, 3);
	}

	/**
	 * Starts from an empty list, so a failed lookup logs an error and the run processes no
	 * customers.
	 */
	public List<Customer> getCustomerList() throws ServerArchipelException {
		List<Customer> customerList = new ArrayList<>();
		try {
			customerList = pdCreditCardChargeSchedule.getCustomerListScheduledForCurrentDateAndPlant();
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}

		return customerList;
	}

	public boolean shouldProcessInvoice(long invoiceHeaderID, double payThisAmount) throws ServerArchipelException {
		try {
			// The amount test short-circuits, so no database lookup is made for zero or negative
			// amounts. A lookup failure logs an error and counts as not processable.
			return (payThisAmount > 0 && !pdCreditCardTransaction.existsCCTForInvoice(invoiceHeaderID));
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}

	public void createCreditCardTransactionForInvoice(Customer customer, long invoiceHeaderId) throws ServerArchipelException {

		try {
			// A failed creation is logged and does not stop the remaining invoices. It is still
			// counted as processed by the caller.
			createCreditCardTransaction(customer, invoiceHeaderId);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
	}

	public List<InvoiceHeader> getInvoices(long customerId) throws ServerArchipelException {

		try {
			return  pdInvoiceHeader.getInvoicesForCustomer(customerId);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return new ArrayList<>();
	}

	public List<StatementAmountsDTO> getStatementOpenAmount(long customerId) throws ServerArchipelException {

		try {
			return  pdInvoiceHeader.getStatementOpenAmounts(customerId);
		} catch (ServerArchipelException e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
		return new ArrayList<>();
	}

	public void createCreditCardTransaction(Customer customer, long invoiceHeaderId) throws ServerArchipelException {

		CreditCardTransaction cct = new CreditCardTransaction();

		// Uses the customer's default invoice business unit when set, otherwise the current
		// session's business unit.
		cct.setBusinessUnit((customer.getDefaultInvoiceBU() != null) ? customer.getDefaultInvoiceBU()
				: ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		cct.setCreationDate(new Date(System.currentTimeMillis()));
		cct.setOrigin(8);
		cct.setInvoiceHeader(new InvoiceHeader(invoiceHeaderId));
		cct.setProfileNumber(customer.getCustomerBillingInfo().getProfileNumber());
		cct.setStatus(0);
		cct.setBillToCustomerLink(new CustomerLink(customer.getID()));
		// The generated ID is known only after create, so RETRYTRACE is set to the row's own ID by
		// a second update.
		long id = pdCreditCardTransaction.create(cct);
		pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "RETRYTRACE", id, id);
	}

	public void createScheduledProcessLogFile(PlantProcess plantprocess) throws ServerArchipelException {

		// Stays -1 unless the log destination setting is non-negative and not 1 and the plant
		// process carries a log job.
		long absLogProcessJobID = -1;
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());

		if (settingLogDestination > -1 && settingLogDestination != 1) {
			AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();
			if (absLogProcessJob != null)
				absLogProcessJobID = absLogProcessJob.getID();
		}
		try {
			logProcessing = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(),
					ABSStringUtils.getTimestampToString(plantprocess.getLastRun()), null, 0, absLogProcessJobID,
					settingLogDestination);
			// Writes an empty first line. If construction throws, the exception is handled and
			// logProcessing keeps its earlier value.
			logProcessing.addMessageLinePlusNewLine("");
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	public int getDebugLevel() throws ServerArchipelException {
		try {
			// Any exception is logged, and 0 is returned, which turns off the level-6 detail
			// lines.
			return systemSettingsAndModulesMgr.getIntSettingValue(
					ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), "DEBUG_LEVEL");
		} catch (Exception e) {
			addErrorLine(e.getMessage());
			ExceptionHandlerServer.addToLogOnly(e.getMessage());
		}
		return 0;
  }
}
