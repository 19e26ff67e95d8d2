/*
 * Runs the month-end billing work for one plant: it generates finance charges, generates
 * statements, and prints, exports to PDF and attaches invoice copies to those statements. Each of
 * the three run methods starts a callback thread and a progress listener that logs to the plant
 * process's job. Finance charges are generated in one call covering all the plant's business
 * units. Statement generation loops over the business units, sets each as the session's business
 * unit, and hands the work to a StatementGenerator bean. In generatePrintAndExportStatements, the
 * statement numbers collected on the callback object then go to printAndExportStatements. That
 * method stores report parameter rows, passes the returned run ID to the report engine, then
 * prints, exports and records the email status. initialize must be called before any run method,
 * because they read the plant and the log job from the PlantProcess, while postConstruct sets the
 * session and company fields that the later branching depends on.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.ReportParamCreator;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerConfig;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.applicationaccess.IPDReportParam;
import obvatia.dal.billing.IPDFinanceCharge;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDPlantInvoiceFrequency;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Generates statements for a given plant.
 */
@Service
@Scope("prototype")
public class StatementGeneratorProcess implements MethodObject {

    /**
     * Report file used for statements, both for the original and for each extra-copies run.
     */
    public static final String STATEMENT_RPT = "Statement.rpt";
    /**
     * Report file used to print or export each invoice attached to a statement.
     */
    public static final String DIRECT_INVOICE_RPT = "DirectInvoice.rpt";

    /**
     * Used as a separator inside messages and, on its own, as a blank progress line between
     * sections.
     */
    private static final String SPACE = " ";

    /**
     * Supplies the localised message texts shown on the progress listener and in exception
     * messages.
     */
    private ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
    private IPDPlantInvoiceFrequency pdPlantInvoiceFrequency;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDFinanceCharge pdFinanceCharge;
    private IPDReportParam pdReportParam;
    private IPDCustomerBillingInfo pdCustomerBillingInfo;
    private IPDPlant pdPlant;
    private IPDInvoiceHeader pdInvoiceHeader;
    private Session session;
    private BillingService billingService;
    private PlantProcess plantProcess;
    private String companyName;
    /**
     * When true, every print call in this class is skipped and statements and invoices are only
     * exported.
     */
    private boolean isAMM;
    private AppServerConfig appServerConfig;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    private DatabaseSettingsCache databaseSettingsCache;
    private CallbackManager callbackManager;

    /**
     * Runs after injection and captures the session of the thread that creates the bean, so the
     * bean must be obtained on the thread whose session the run should use.
     */
    @PostConstruct
    public void postConstruct() {
        session = ServerSessionMgr.getCurrentSession();
        companyName = databaseSettingsCache.getCompanyShortName();
        // The company short name is compared case-insensitively here and in the HUE, WMU and SWL
        // checks further down.
        isAMM = CustomerCode.AMM.getCode().equalsIgnoreCase(companyName);
    }

    /**
     * Must be called before any run method. Only printDirectInvoiceRptForStatement tolerates a
     * null plantProcess, by falling back to the session business unit's plant.
     */
    @Override
    public void initialize(PlantProcess plantProcess) {
        this.plantProcess = plantProcess;
    }

    public void generateFinanceCharges() throws ServerArchipelException {
        StatementGenerator sg = null;
        // The name includes this instance's hash code so that separate runs get callback objects
        // with different names.
        CallbackObject callbackObj = new CallbackObject("FinanceChargesGenerator" + this.hashCode());
        CallbackThreadServer callbackThreadserver = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
        callbackThreadserver.start();

        ProxyCallbackProgressListenerWithLogger proxyPL = null;

        try {
            // Created inside the try, so the finally only ends the process when the listener was
            // built; a failure here skips both the error message and endProcess.
            proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, this.plantProcess.getAbsLogProcessJob(), "GenerateFinanceCharges", true);
            proxyPL.startProcess();

            // sets first business unit of the plant for logging purposes
            BusinessUnit currentBu = pdBusinessUnit.getFirstBusinessUnitOfPlant(this.plantProcess.getPlant().getID());
            // The business unit is loaded before being put on the session, so the session holds a
            // fully loaded unit while finance charges are generated.
            pdBusinessUnit.loadInfo(currentBu);
            this.session.setBusinessUnit(currentBu);
            
            Date cutOffDateFinance = computeCutOffDate();
            // A non-null result is the earliest cut-off date of finance charges that are still
            // outstanding. The user is warned with that date and those charges are removed, so the
            // new run does not add to them.
            Date minCutOffDate = pdFinanceCharge.existOutstandingFinanceChargesForCustomer();
            if (minCutOffDate != null) {
                String msg = res.getString("msgDeleteFinanceCharge1") + " " + minCutOffDate + ". " + res.getString("msgDeleteFinanceCharge2");
                proxyPL.setWarningMessage(msg);
                // The lone space adds a blank line after the warning in the progress log.
                proxyPL.setWarningMessage(SPACE);	
                pdFinanceCharge.removeFinanceChargesForCustomer();
            }
            sg = Main.getBean(StatementGenerator.class);
            List<BusinessUnit> bus = pdBusinessUnit.getAllBusinessUnitsOfPlant(this.plantProcess.getPlant().getID());
            // All business units are passed in one call, unlike statement generation, which runs
            // once per unit.
            sg.generateFinanceChargesOnTrans(proxyPL, cutOffDateFinance, bus);
        } catch (ServerArchipelException e) {
            if (proxyPL != null) {
                proxyPL.setErrorMessage(res.getString("msgGenStatementsError") + SPACE + e.getMessage());
            }
            throw e;
        } finally {
            if (proxyPL != null) {
                // Ends the process even after an exception, so the logged job is always closed
                // once the listener exists.
                proxyPL.endProcess(session);
            }
        }
    }

    /**
     * Computes cut off date
     */
    public Date computeCutOffDate() {
		// Get today's date
    	Date sysDate = new Date(System.currentTimeMillis());
		// Starts from the last day of the current month. The result is today when today is that
		// last day, and otherwise the last day of the previous month. For example, a run on the
		// 15th gives the last day of the month before, while a run on the 31st of a 31-day month
		// gives that same day.
		Date cutOffDate = ABSDateUtils.getLastMonthDate(sysDate); 	
		// If today's date is not the last date of this month
		if (ABSDateUtils.compareSQLDates(sysDate, cutOffDate)!=0) {
			// Get the first date of this month
			cutOffDate = ABSDateUtils.getDateFirstDayOfMonth(sysDate);
			// Substract one day
			cutOffDate = ABSDateUtils.getDatePlusDays(cutOffDate, -1);
		}
    	
    	// Both statement generation methods use this value as the cut-off date and also as the
    	// statement date.
    	return cutOffDate;
    }

    /**
     * Generates the statements for each business unit in turn, then prints and exports the
     * statements produced for that unit before moving to the next one.
     */
    public void generatePrintAndExportStatements(int calledFromProcess) throws ServerArchipelException {
        StatementGenerator sg = null;
        // The callback object's processed-objects list collects the statement numbers produced by
        // the generator, and printAndExportStatements reads them from there.
        CallbackObject callbackObj = new CallbackObject("StatementGenerator" + this.hashCode());
        CallbackThreadServer callbackThreadServer = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
        callbackThreadServer.start();

        ProxyCallbackProgressListenerWithLogger proxyPL = null;

        try {
            proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, this.plantProcess.getAbsLogProcessJob(), "GenerateStatement", true);
            proxyPL.startProcess();
            // Generating statements for plant <plant_code>
            proxyPL.setMessage(res.getString("msgGenStatementsPlant") + SPACE + this.plantProcess.getPlant().getCode());

            // The plant-level sort setting is passed to the generator and again as PARAM_SORT_ON,
            // so generation and printing use the same order.
            int sortOn = systemSettingsAndModulesMgr.getIntSettingValue(this.plantProcess.getPlant(), "STATEMENTSORTING");

            InvoiceFrequency monthlyFrequency = pdPlantInvoiceFrequency.getMonthlyInvoiceFrequencyForStatementGenerationProcess(this.plantProcess.getPlant().getID(), 2);

            // Without a monthly frequency nothing can be generated. The exception thrown here is
            // caught below, shown on the listener and rethrown.
            if (monthlyFrequency == null) {
                String msg = res.getString("msgGenStatementsNoMonthlyInvoice1")
                        + " 110 "
                        + res.getString("msgGenStatementsNoMonthlyInvoice2") + SPACE
                        + this.plantProcess.getPlant().getCode() + "!";
                throw new ServerArchipelException(msg);
            }

            pdPlant.load(plantProcess.getPlant());

            Date cutOffDate = computeCutOffDate();
            Date statementDate = cutOffDate;

            // The customer number range from 0 to 9999999999999 selects customers by number
            // without narrowing them. The null chain codes, the -1 layout and the false
            // zero-amount flag are passed unchanged for every business unit.
            long minCustNo = 0L;
            long maxCustNo = 9999999999999L;
            long frequencyID = monthlyFrequency.getID();
            boolean includeZeroAmount = false;
            String minChainCode = null;
            String maxChainCode = null;
            long layoutID = -1L;
            long defaultBUId = -1L;

            // Get list of BUs
            List<BusinessUnit> allBus = pdBusinessUnit.getAllBusinessUnitsOfPlant(this.plantProcess.getPlant().getID());
            // When there are no business units, only an information message is written and the
            // method returns normally; the finally still ends the process.
            if (allBus == null || allBus.isEmpty()) {
                // There are no Business Units for Plant <plant_code>.
                proxyPL.setMessage(res.getString("msgGenStatementsNoBU") + SPACE + this.plantProcess.getPlant().getCode());
                return;
            }

            // Iterate over BUs
            BusinessUnit currentBu = null;
            for (Iterator<BusinessUnit> it = allBus.iterator(); it.hasNext(); ) {
                currentBu = it.next();
                
                // Writes a blank line so that each business unit's messages start as a separate
                // block in the log.
                proxyPL.setMessage(SPACE);
                // Generating statements for business unit <bu_code>
                proxyPL.setMessage(res.getString("msgGenStatementsProcBu") + ": " + currentBu.getCode() + SPACE + currentBu.getDescription());

                // Set BU
                pdBusinessUnit.loadInfo(currentBu);
                currentBu.setPlant(this.plantProcess.getPlant());
                this.session.setBusinessUnit(currentBu);

                sg = Main.getBean(StatementGenerator.class);

                defaultBUId = currentBu.getID();

                // The last argument, calledFromProcess, is passed through unchanged to the
                // generator.
                sg.generateStatementsOnDifferentTransaction(proxyPL, sortOn, cutOffDate, statementDate, minCustNo,
                        maxCustNo, frequencyID, includeZeroAmount, minChainCode, maxChainCode, layoutID, defaultBUId, calledFromProcess);

                // The printer name is null here. Printing drains the list as it goes, and
                // resetting it afterwards keeps this unit's statements from being handled again
                // for the next unit.
                printAndExportStatements(proxyPL, callbackObj.getProcessedObjects(), sortOn, null);
                callbackObj.resetProcessedObjects();

                // Removes each business unit from the list once it is done. The list returned by
                // getAllBusinessUnitsOfPlant must therefore support removal.
                it.remove();
            }
        } catch (ServerArchipelException e) {
            if (proxyPL != null) {
                proxyPL.setErrorMessage(res.getString("msgGenStatementsError") + SPACE + e.getMessage());
            }
            throw e;
        } finally {
            if (proxyPL != null) {
                proxyPL.endProcess(this.session);
            }
        }
    }

    /**
     * Exports a single statement to PDF for the run log given as raLog, without printing it, and
     * then optionally exports the invoices attached to it. Every exception is passed to the
     * exception handler instead of being thrown.
     */
    public void exportStatementsToPDFForRA(RALogFile raLog, int statementEmailAndPrint, String pdfExportPath, int arAggingMethod, InvoiceHeader statement, int sortingType) throws ServerArchipelException {
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        String remitt = "";
        double lastAmt = 0;
        Date lastARDate = null;

        try {
            // The report engine is given this server's host and port ("HOST:port") before any
            // report is built.
            PrintingEngineManager.getInstance().setWorkstationServerDescription(this.appServerConfig.getHostNameUpperCase() + ":" + this.appServerConfig.getPortNumber());

            ReportEngineNew ren = new ReportEngineNew(STATEMENT_RPT);

            // Reloads the statement with the export data, replacing the object passed in by the
            // caller.
            statement = pdInvoiceHeader.getInvoiceInfoForExport(statement);

            // Only attach invoices to statement if this is checked in the customer billing setting
            boolean attachInvoices = statement.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies();

            // for HUE and WMU only
            if ((CustomerCode.HUE.getCode().equalsIgnoreCase(companyName) || CustomerCode.WMU.getCode().equalsIgnoreCase(companyName))) {
                ArrayList finData = getLastPaymentInfo(statement.getDebtor().getID());
                // The payment data is used only when exactly three values come back, in the order
                // amount, remit identification, date. Otherwise the defaults stay: an empty remit
                // text, an amount of 0 and no date.
                if (finData != null && finData.size() == 3) {
                    lastAmt = ((Double)finData.get(0)).doubleValue();
                    remitt = (String)finData.get(1);
                    lastARDate = (Date)finData.get(2);
                }
            }

            parameters.clear();

            // Always send "Original" copy only
            prepareStatementReportParameters(arAggingMethod, parameters, statement.getInvoiceNumber(), statement, remitt, lastAmt, lastARDate, 0);

            // The parameter rows are stored first, and the report reads them through the run ID it
            // gets here.
            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(parameters)));
            ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortingType));

            // export to pdf
            ren.setPdfExportPath(pdfExportPath);
            ren.setInvoiceInfo(new ReportInvoiceInfo(statement.getInvoiceNumber(), 2, statement.getDebtor().getNumber(), systemSettingsAndModulesMgr.getIntSettingValue("EMAILPDFPREFIX"), 0L)); // 2 means statement

            // Connect to report server.
            PrintingEngineManager.getInstance().connectReportServer();
            // A null file name means nothing was exported. In that case the email status is left
            // as it is and only a note is written to the log.
            String exportedFileName = PrintingEngineManager.getInstance().exportReportOnServer(ren, null, false);
            if (exportedFileName != null) {
            	// Sets EMAILSTATUS to 1 (to be sent) for this invoice header.
            	pdReportParam.updateColumn("INVOICEHEADER", "EMAILSTATUS", statement.getID(), 1, Types.INTEGER);
            	raLog.write("Export statement " + statement.getInvoiceNumber() + " to " + pdfExportPath);
            }
            else {
            	raLog.write("Statement " + statement.getInvoiceNumber() + " has not been exported...");
            }
            
            // Attach invoices to this statement
            if (attachInvoices) {
            	// Attached invoices are exported with email enabled and without merge renaming,
            	// whatever the customer's merge setting is.
            	attachAndPrintInvoices(raLog, statementEmailAndPrint, pdfExportPath, statement);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Reset the workstation code.
            PrintingEngineManager.getInstance().setWorkstationCode(null);
        }
    }

    /**
     * Catches failures from attaching invoices, writes them to the exception log and, at level 3,
     * to the run log, so a failed attachment does not undo the statement export already done.
     */
    private void attachAndPrintInvoices(RALogFile raLog, int statementEmailAndPrint, String pdfExportPath, InvoiceHeader statement) {
        try {
        	// send email only for the generated invoices to be attached to the statement
        	attachAndPrintInvoices(statement.getInvoiceNumber(), pdfExportPath, true, statementEmailAndPrint, false);
        } catch (Exception e) {
        	String msg = "Error attaching invoices for statement " + statement.getInvoiceNumber() + ": " + e.getMessage();
        	ExceptionHandlerServer.handleWithLogOnly(e, msg);
        	raLog.write(msg, 3);
        }
    }

	/**
	 * Prints and exports statements
	 */
	public void printAndExportStatements(
		ProxyCallbackProgressListenerWithLogger proxyPL,
		ArrayList<Long> statementNumberList,
		int sortingType,
		String printerName)
		throws ServerArchipelException
	{
		// Handles each statement in the list: the original, then any extra copies, then the
		// attached invoices, then the email status. Entries are removed from the caller's list as
		// they are handled, and also when they fail and are skipped, so after a normal run the
		// list is empty.
		boolean isExportPathValid = false;
		// With a null or empty list the method returns before reading any setting or contacting
		// the report engine.
		if (statementNumberList == null || statementNumberList.isEmpty()) {
			return;
		}

		// The print rule below uses this mode: values 0 and 1 print, value 2 prints only for
		// customers who do not get their statement by email, and any other value does not print.
		int statementEmailAndPrint = systemSettingsAndModulesMgr.getIntSettingValue("STATEMENTEMAILANDPRINT");
		// get the export destination for pdf statement in order to email them
		String pdfExportPath = systemSettingsAndModulesMgr.getStringSettingValue("PDFEXPORTPATH");
		// checks if the export location is valid
		File file = new File(pdfExportPath);
		// Computed once for the whole list. It only decides whether the email status becomes 3 or
		// 1; exports are still attempted when this is false.
		isExportPathValid = file.isDirectory() && file.canWrite();
		int arAggingMethod = systemSettingsAndModulesMgr.getIntSettingValue("ARAGINGMETHOD");
		boolean exportToASCII =	systemSettingsAndModulesMgr.getBooleanSettingValue("ASCIIPRINTSTATEMENT");

		// If we selected the option in order to print to .txt file
		if (exportToASCII) {
			try {
				Main.getBean(PrintStatementToTextFile.class).printStatementsOnTrans(proxyPL, statementNumberList, sortingType);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
			return;
		}

		try {
			PrintingEngineManager.getInstance().setWorkstationServerDescription(this.appServerConfig.getHostNameUpperCase() + ":" + this.appServerConfig.getPortNumber());

			// For each customer, expedit statement to the specified printer.
			List<ReportParam> parameters = new ArrayList<ReportParam>();
			ReportEngineNew ren = null;
			InvoiceHeader ih = null;
			for (Iterator<Long> it = statementNumberList.iterator(); it.hasNext(); ) {
				Long statementNo = it.next();
				ren = new ReportEngineNew(STATEMENT_RPT);
				// get only the necessary statement data for invoice and for customer
				ih = pdInvoiceHeader.getStatementInfoForExport(statementNo);

				boolean sendPDFByEmail = ih.getDebtor().getCustomerBillingInfo().isSendStatementByEMail();
				// Only attach invoices to statement if this is checked in the customer billing setting
				boolean attachInvoices = ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies();
				boolean isMergePDF = ih.getDebtor().getCustomerBillingInfo().isMergePDF();

				//Print the statement the number of times in customer billing setting : statementCopies
				int copies = ih.getDebtor().getCustomerBillingInfo().getStatementCopies();
				// A copy count of zero or below still prints the original once.
				if (copies < 1) {
					copies = 1;
				}

				// Collect last payment info for HUE and WMU only
				String remitt = "";
				double lastAmt = 0;
				Date lastARDate = null;
				if (CustomerCode.HUE.getCode().equalsIgnoreCase(companyName) || CustomerCode.WMU.getCode().equalsIgnoreCase(companyName)) {
					ArrayList finData = getLastPaymentInfo(ih.getDebtor().getID());
					if (finData != null && finData.size() == 3) {
						lastAmt = ((Double)finData.get(0)).doubleValue();
						remitt = (String)finData.get(1);
						lastARDate = (Date)finData.get(2);
					}
				}

				// Print the original
				parameters.clear();
				// Copy number 0 is the original. Its run ID is stored separately from the
				// extra-copies run further down.
				prepareStatementReportParameters(arAggingMethod, parameters, statementNo, ih, remitt, lastAmt, lastARDate, 0);
				ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(parameters)));
				ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortingType));
				ren.setPrinterName(printerName);
				// The PDF export path and the invoice info are set only for customers who get
				// their statement by email.
				if (sendPDFByEmail) { // Only do this if the option to generate the pdf is checked
					ren.setPdfExportPath(pdfExportPath);
					ren.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(), 2, ih.getDebtor().getNumber(), systemSettingsAndModulesMgr.getIntSettingValue("EMAILPDFPREFIX"), 0L)); // 2 means statement
				}

				// print the report
				if (!isAMM && (statementEmailAndPrint == 0 || statementEmailAndPrint == 1 || statementEmailAndPrint == 2 && sendPDFByEmail == false)) {
					try {
						PrintingEngineManager.getInstance().print(ren);
					}
					catch (Exception e) {
						String msg = "Error printing statement " + statementNo + ": " + e.getMessage();
						ExceptionHandlerServer.handleWithLogOnly(e, msg);
						if (proxyPL != null) {
							proxyPL.setErrorMessage(msg);
							proxyPL.incrementBar();
						}
						it.remove();
						continue;
					}
				}

				// Export report function, this should happen even if we're sending statement by email
				String exportedFileName = null;
				// Export runs whenever the export path setting is not null, even when printing was
				// skipped, so a customer who gets email can still receive the PDF.
				if (pdfExportPath != null) {
					// Connect to report server.
					PrintingEngineManager.getInstance().connectReportServer();
					exportedFileName = PrintingEngineManager.getInstance().exportReportOnServer(ren, null, false);
				}

				// Now print the other copies of the statement
				if (copies > 1) {
					// A new engine is created, so the copies run does not carry the export path or
					// invoice info set on the original.
					ren = new ReportEngineNew(STATEMENT_RPT);
					parameters.clear();
					// This adds copies - 1 parameter rows, with copy numbers starting at 1 (0 is
					// the original), all under one report run. For example, copies = 3 gives two
					// rows with copy numbers 1 and 2, and they print as one job.
					for (int i = 1; i < copies; i++) {
						prepareStatementReportParameters(arAggingMethod, parameters, statementNo, ih, remitt, lastAmt, lastARDate, i);
					}
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(parameters)));
					ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortingType));
					// Extra copies are printed under the same rule as the original.
					if (!isAMM && (statementEmailAndPrint == 0 || statementEmailAndPrint == 1 || statementEmailAndPrint == 2 && sendPDFByEmail == false)) {
						try {
                            PrintingEngineManager.getInstance().print(ren);
                        } catch (Exception e) {
                            // The message reports the number of extra copies. Only the printing of
                            // copies can fail at this point; the original has already been printed
                            // and exported.
                            String msg = "Error printing " + (copies - 1) + " copies for statement " + statementNo + ": " + e.getMessage();
                            ExceptionHandlerServer.handleWithLogOnly(e, msg);
        					if (proxyPL != null) {
        						proxyPL.setErrorMessage(msg);
        						proxyPL.incrementBar();
        					}
        					it.remove();
        					continue;
                        }
					}
				}

				// Attach invoices to this statement
				if (attachInvoices) {
                    try {
                        // The customer's email and merge flags are passed on, so attached invoices
                        // follow the same print rule and PDF handling as the statement.
                        attachAndPrintInvoices(statementNo.longValue(), pdfExportPath, sendPDFByEmail, statementEmailAndPrint, isMergePDF);
                    } catch (Exception e) {
                        String msg = "Error attaching invoices for statement " + statementNo + ": " + e.getMessage();
                        ExceptionHandlerServer.handleWithLogOnly(e, msg);
    					if (proxyPL != null) {
    						proxyPL.setErrorMessage(msg);
    						proxyPL.incrementBar();
    					}
    					// A failed attachment drops the statement from the list before its email
    					// status is written, so the status set by this run stays unwritten.
    					it.remove();
    					continue;
                    }
				}

				// The email status is written only when the customer wants email and a file was
				// actually produced. It is set to 3 when the export directory was not usable and
				// to 1 otherwise.
				if (sendPDFByEmail && exportedFileName != null) {
					if (sendPDFByEmail) {
						if (!isExportPathValid) {
							pdReportParam.updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 3, Types.INTEGER); // 3 = INVALID EXPORT PATH
						}
						else {
							pdReportParam.updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 1, Types.INTEGER); // 1 = TO BE SENT
						}
					}
					if (proxyPL != null) {
						proxyPL.setMessage("Export statement " + statementNo + " to " + pdfExportPath);
					}
				}
				else if (proxyPL != null) {
					proxyPL.setMessage("Statement " + statementNo + " has not been exported...");
				}
				if (proxyPL != null) {
					// The progress bar moves once per statement, whether the statement completes
					// or takes one of the error paths above.
					proxyPL.incrementBar();
				}
				it.remove();
			}
		} finally {
			// Reset the workstation code.
			PrintingEngineManager.getInstance().setWorkstationCode(null);
		}
	}

    /**
     * Adds one report parameter row. The row's date values depend on the aging method: with method
     * 1 they stay empty, with method 2 they are derived from the statement's invoice date, and
     * with any other method from the AR aging due date of the statement's header. The statement
     * number, copy number and last-payment data are then set on the row.
     */
    private void prepareStatementReportParameters(int arAggingMethod, List<ReportParam> parameters, Long statementNo, InvoiceHeader ih, String remitt, double lastAmt, Date lastARDate, int copyNumber) throws ServerArchipelException {
        ReportParam rp;
        if (arAggingMethod == 1) { // 1 = Due date
            rp = new ReportParam();
        } else if (arAggingMethod == 2) { // 2 = Per month
            rp = ABSDateUtils.fillDateValuesForAggingMethodPerMonth(ih.getInvoiceDate(), arAggingMethod, true);
        } else {
            // 3 = Customer specific
            // 4 = Line specific
            Date dueDate = billingService.getARAgingDueDate(ih.getID());
            rp = ABSDateUtils.fillDateValuesForAggingMethodPerMonth(dueDate, arAggingMethod, true);
        }

        rp.setNumberValue(statementNo);
        rp.setCopyNumber(copyNumber);
        rp.setNumber3Value(lastAmt);
        rp.setStringValue(remitt);
        rp.setDateValue5(lastARDate);
        parameters.add(rp);
    }

    /**
     * The statement number is wrapped in a one-element list because the invoice lookup takes a
     * list. The first invoice that fails stops the loop, and the exception reaches the caller.
     */
    public void attachAndPrintInvoices(long statementNr, String pdfExportPath, boolean sendPDFByEmail, int statementEmailAndPrint, boolean isMergePDF) throws Exception {
        ArrayList<InvoiceHeader> invoices = null;
        ArrayList<Long> nr = new ArrayList<Long>();
        nr.add(statementNr);
        invoices = billingService.getInvoicesToPrintForStatement(nr, null);
        if (invoices != null && !invoices.isEmpty()) {
            Iterator<InvoiceHeader> it = invoices.iterator();
            while (it.hasNext()) {
                InvoiceHeader h = it.next();
                printDirectInvoiceRptForStatement(h, pdfExportPath, sendPDFByEmail, statementEmailAndPrint, isMergePDF);
            }
        }
    }

    // The print scenario in the report has to ALWAYS be taken from the settings
    private void printDirectInvoiceRptForStatement(InvoiceHeader ih, String pdfExportPath, boolean sendPDFByEmail, int statementEmailAndPrint, boolean isMergePDF) throws Exception {
        // Builds one invoice report. It prints the report under the same rule used for statements,
        // and exports it as type 1 when an export path is given.
        ReportEngineNew ren = new ReportEngineNew(DIRECT_INVOICE_RPT);
        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();
        ReportParam rp = null;
        // set by default the language from plant process or current bu
        String languageCode = this.plantProcess == null ? this.session.getCurrentBusinessUnit().getPlant().getLanguage().getCode() : this.plantProcess.getPlant().getLanguage().getCode();

        // When ih is null no parameter row is added and no export happens, but the report is still
        // set up with an empty run and may print.
        if (ih != null) {
            rp = new ReportParam(ih.getInvoiceNumber()); // invoice numbers for statement
            //Get the language of the customer object
            Customer cust = pdInvoiceHeader.getCustomerInfoForPrint(ih);
            if (cust != null) {
                languageCode = cust.getLanguage().getCode(); // take the language of the customer and not the one of the bu or plant
            }

            // For these companies, the four aging amounts are put on the invoice: number7 holds
            // the current amount, number3 the 30-day bucket, number5 the 60-day bucket, and
            // number6 the 90-day plus 120-day total.
            if ((CustomerCode.HUE.getCode().equalsIgnoreCase(companyName) || CustomerCode.SWL.getCode().equalsIgnoreCase(companyName) || CustomerCode.WMU.getCode().equalsIgnoreCase(companyName) || CustomerCode.AMM.getCode().equalsIgnoreCase(companyName)) && cust != null) {
                ArrayList<Double> amnts = getFinancialAmounts(cust.getID());
                double amt00 = amnts.get(0).doubleValue();
                double amt30 = amnts.get(1).doubleValue();
                double amt60 = amnts.get(2).doubleValue();
                double amt90 = amnts.get(3).doubleValue();

                // Initialize only the necessary aging buckets
                rp.setNumber3Value(amt30);
                rp.setNumber5Value(amt60);
                rp.setNumber6Value(amt90);
                rp.setNumber7Value(amt00);
            }
            parameters.add(rp);
        }

        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(parameters)));
        // The invoice report always receives PARAM_ASCENDING as true; no sort order is taken from
        // the settings.
        ren.setParameter("{?PARAM_ASCENDING}", String.valueOf(true));
        ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);

        // In order to print the invoice we should take a look to the options that were
        // setup into the statement generation popup window.
        if (!isAMM && (statementEmailAndPrint == 0 || statementEmailAndPrint == 1 || (statementEmailAndPrint == 2 && sendPDFByEmail == false))) {
            // Print
            PrintingEngineManager.getInstance().print(ren);
        }
        // Attach invoice copy if necessary - export the file to pdf when an export path is set
        if (pdfExportPath != null && ih != null) {
            ren.setPdfExportPath(pdfExportPath);
            // Type 1 marks an invoice, where statements use type 2. The PDF prefix setting is read
            // again for each invoice.
            ren.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(), 1, ih.getDebtor().getNumber(), systemSettingsAndModulesMgr.getIntSettingValue("EMAILPDFPREFIX"), 0L));

            // Connect to report server.
            PrintingEngineManager.getInstance().connectReportServer();
            String exportedFileName = PrintingEngineManager.getInstance().exportReportOnServer(ren, null, false);
            // rename the exported file so that it carries the invoice date
            if (exportedFileName != null && isMergePDF) {
                Path source = Paths.get(exportedFileName);
                Path target = Paths.get(exportedFileName.replaceFirst("\\.pdf", "_" + ih.getInvoiceDate()) + ".pdf");
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Retrieves financial amounts in order to be displayed in the statements
     */
    private ArrayList<Double> getFinancialAmounts(long debtorID) {
        // Returns exactly four amounts in this order: current, 30, 60, and 90 plus 120. If the
        // query fails, the error is only logged and the amounts come from a newly constructed DTO.
        ArrayList<Double> arr = new ArrayList<Double>(4);
        ARAgingControlDTO arAgingControlDTO = new ARAgingControlDTO();

        try {
            // Prepare the criteria
            SelectionCriteria sc1 = new SelectionCriteria();
            sc1.addCondition("open", SelectionCriteria.EQUALS, "null", 9); // status criteria
            sc1.addCondition("not_child_consolid", SelectionCriteria.EQUALS, "null", 9); // status criteria

            // Pay-by type 0 filters the aging by customer. Any other value filters by debtor or
            // pay-by customer, so payments made on the customer's behalf are included.
            int payByCustomerType = pdCustomerBillingInfo.retrievePayByCustomerType(debtorID);
            if (payByCustomerType == 0) {
                sc1.addCondition("customer", SelectionCriteria.EQUALS, Long.valueOf(debtorID), 9);
            } else {
                sc1.addCondition("debtorOrPayByCust", SelectionCriteria.EQUALS, Long.valueOf(debtorID), 9);
            }

            arAgingControlDTO = billingService.getFinancialAggingInformation(sc1);

        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error retrieveing Financial Amounts when Printing Direct Invoice");
        }

        arr.add(0, Double.valueOf(arAgingControlDTO.getAmountCurrent()));
        arr.add(1, Double.valueOf(arAgingControlDTO.getAmount30()));
        arr.add(2, Double.valueOf(arAgingControlDTO.getAmount60()));
        // The 120-day bucket is added into the last entry, so the printed invoice shows a single
        // 90+ figure.
        arr.add(3, Double.valueOf(arAgingControlDTO.getAmount90() + arAgingControlDTO.getAmount120()));

        return arr;
    }

    /**
     * Retrieves the last collected payment amount and ID in order to display it in the statement
     */
    private ArrayList getLastPaymentInfo(long custID) {
        // Returns null when there is no collected payment or when the lookup fails; both callers
        // then fall back to their defaults. The second argument is true only for WMU.
        ArrayList result = null;
        try {
            ARTransaction lastPayment = billingService.getLastCollectedARTransaction(custID, CustomerCode.WMU.getCode().equalsIgnoreCase(companyName));
            if (lastPayment != null) {
                result = new ArrayList();
                // The order amount, remit identification, date is what callers expect when they
                // read indexes 0, 1 and 2.
                result.add(Double.valueOf(lastPayment.getAmount()));
                result.add(lastPayment.getRemitIdentification());
                result.add(lastPayment.getArtransactionDate());
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }

        return result;
    }

    /**
     * Follows the same steps as generatePrintAndExportStatements, but uses
     * generateStatementsOnTrans and does not print or export. The statement numbers collected for
     * each business unit are discarded by the reset.
     */
    public void generateStatements(int calledFromProcess) throws ServerArchipelException {
        StatementGenerator sg = null;
        CallbackObject callbackObj = new CallbackObject("StatementGenerator" + this.hashCode());
        CallbackThreadServer callbackThreadServer = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
        callbackThreadServer.start();

        ProxyCallbackProgressListenerWithLogger proxyPL = null;

        try {
            proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, this.plantProcess.getAbsLogProcessJob(), "GenerateStatement", true);
            proxyPL.startProcess();
            // Generating statements for plant <plant_code>
            proxyPL.setMessage(res.getString("msgGenStatementsPlant") + SPACE + this.plantProcess.getPlant().getCode());

            int sortOn = systemSettingsAndModulesMgr.getIntSettingValue(this.plantProcess.getPlant(), "STATEMENTSORTING");

            InvoiceFrequency monthlyFrequency = pdPlantInvoiceFrequency.getMonthlyInvoiceFrequencyForStatementGenerationProcess(this.plantProcess.getPlant().getID(), 2);

            if (monthlyFrequency == null) {
                String msg = res.getString("msgGenStatementsNoMonthlyInvoice1")
                        + " 110 "
                        + res.getString("msgGenStatementsNoMonthlyInvoice2") + SPACE
                        + this.plantProcess.getPlant().getCode() + "!";
                throw new ServerArchipelException(msg);
            }

            pdPlant.load(plantProcess.getPlant());

            Date cutOffDate = computeCutOffDate();
            Date statementDate = cutOffDate;

            long minCustNo = 0L;
            long maxCustNo = 9999999999999L;
            long frequencyID = monthlyFrequency.getID();
            boolean includeZeroAmount = false;
            String minChainCode = null;
            String maxChainCode = null;
            long layoutID = -1L;
            long defaultBUId = -1L;

            // Get list of BUs
            List<BusinessUnit> allBus = pdBusinessUnit.getAllBusinessUnitsOfPlant(this.plantProcess.getPlant().getID());
            if (allBus == null || allBus.isEmpty()) {
                // There are no Business Units for Plant <plant_code>.
                proxyPL.setMessage(res.getString("msgGenStatementsNoBU") + SPACE + this.plantProcess.getPlant().getCode());
                return;
            }

            // Iterate over BUs, setting the session business unit for each one.
            BusinessUnit currentBu = null;
            for (Iterator<BusinessUnit> it = allBus.iterator(); it.hasNext(); ) {
                currentBu = it.next();
                
                proxyPL.setMessage(SPACE);
                // Generating statements for business unit <bu_code>
                proxyPL.setMessage(res.getString("msgGenStatementsProcBu") + ": " + currentBu.getCode() + SPACE + currentBu.getDescription());

                // Set BU
                pdBusinessUnit.loadInfo(currentBu);
                currentBu.setPlant(this.plantProcess.getPlant());
                this.session.setBusinessUnit(currentBu);

                sg = Main.getBean(StatementGenerator.class);

                defaultBUId = currentBu.getID();

                sg.generateStatementsOnTrans(proxyPL, sortOn, cutOffDate, statementDate, minCustNo,
                        maxCustNo, frequencyID, includeZeroAmount, minChainCode, maxChainCode, layoutID, defaultBUId, calledFromProcess);

                // The collected numbers are cleared without being read, so each business unit
                // starts with an empty list.
                callbackObj.resetProcessedObjects();

                it.remove();
            }
        } catch (ServerArchipelException e) {
            if (proxyPL != null) {
                proxyPL.setErrorMessage(res.getString("msgGenStatementsError") + SPACE + e.getMessage());
            }
            throw e;
        } finally {
            if (proxyPL != null) {
                proxyPL.endProcess(this.session);
            }
        }
    }

    /**
     * Stores the rows through a ReportParamCreator bean fetched on each call, and returns the run
     * ID that reports receive as PARAM_REPORT_RUN_ID.
     */
    private long createReportParams(List<ReportParam> parameters) throws ServerArchipelException {
        return Main.getBean(ReportParamCreator.class).createReportParams(parameters);
    }
}
