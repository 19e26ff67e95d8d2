/*
 * Builds statement reports for lists of statement numbers and sends them to preview, to the
 * printer, or to a PDF export on the report server. For each statement the billing manager
 * supplies the statement's invoice header. getReportParam builds one ReportParam row per printed
 * copy, shaped by the aging method read in the constructor. The rows are stored through
 * createReportParams, and the returned run ID and sort order are set on a ReportEngineNew. For the
 * HUE and WMU customer codes each row also carries the debtor's last collected payment, which
 * getLastPaymentInfo caches per customer in two fields. The export paths set EMAILSTATUS on the
 * header and can print the attached invoices through PrintInvoiceReportNew.
 */
package obvatia.forms.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerCode;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;

import java.io.File;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrintStatementReport {

  /**
   * Report file names: statementRPT backs every statement run, and testStatementRPT is used only
   * by printTestStatements.
   */
  public static final String statementRPT = "Statement.rpt";
  public static final String testStatementRPT = "TestStatement.rpt";
  /**
   * doPrint uses this to choose between PREVIEW and PRINT, and for any other value it does
   * nothing. printAttachedInvoices turns it into a boolean preview flag.
   */
  private int operation = PREVIEW;
  /**
   * Read from the ARAGINGMETHOD setting in the constructor and left at 0 if that read fails.
   * getReportParam treats 0 like every value other than 1 and 2, taking the due-date branch.
   */
  private int arAggingMethod;
  public static final int PREVIEW = 1;
  public static final int PRINT = 2;
  private String companyShortName = "";
  private ARTransaction lastPaymentOld = null; // trick to avoid reloading the same transaction record, for performance reasons
  /**
   * A value of -1 means no customer is cached, and getLastPaymentInfo refuses a cache hit while it
   * holds -1. A customer whose last payment came back null is stored too, but a null
   * lastPaymentOld never gives a hit, so that customer is fetched again on the next call.
   */
  private long lastDebtorOld = -1; // trick to avoid reloading the same entry, for performance reasons

  private String dlgName;

  /**
   * Both server reads are wrapped separately, so a failing company name or aging setting is
   * reported through ExceptionHandler and the object is still built.
   */
  public PrintStatementReport(String dlgName, int operation) {
    this.operation = operation;
    try {
      companyShortName = ProxyAppServer.getInstance().getConfigurationMgr().
          getCompanyShortName();
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
      companyShortName = "";
    }
    this.dlgName = dlgName;
    try {
      arAggingMethod = ProxyAppServer.getInstance().getIntegerSettingValue("ARAGINGMETHOD");
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * Compares case-insensitively with the company short name that the constructor loads once, so a
   * later change to that setting is not seen by this instance.
   */
  public boolean isHUE() {
    return CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName);
  }

  public boolean isWMU() {
    return CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName);
  }

  /**
   * Errors from the printing engine are handed to ExceptionHandler and not rethrown. PRINT goes
   * through doPrintConfigured with the dialog name and the current workstation settings.
   */
  private void doPrint(ReportEngineNew ren) {
    try {
      switch (operation) {
        case PREVIEW:
          PrintingEngineManager.getInstance().printPreview(ren);
          break;
        case PRINT:
          PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, dlgName, true, 0,
             ABSSettings.getWorkstationSettings());
          break;
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * The list holds Long statement numbers, as the cast below requires. Every statement goes into a
   * single report run: one row per copy per statement, one createReportParams call, one engine and
   * one doPrint. For example, statements 10 and 11 with 2 and 0 statement copies give 2 + 1 = 3
   * rows.
   */
  public void printStatements(ArrayList statements, int sortOn) {
    try {
      ReportEngineNew ren = new ReportEngineNew(statementRPT);
      List<ReportParam> parameters = new ArrayList<ReportParam>();
      ReportParam rp = null;
      Iterator it = statements.iterator();
      while (it.hasNext()) {
        Long stNo = (Long) it.next();
        // get invoiceHeader
        InvoiceHeader ih = null;
        // Statement copies come from the debtor's billing info, and values below 1 are raised to
        // 1, so every statement that loads appears at least once.
        int copies = 1;
        try {
          ih = ProxyAppServer.getInstance().getBillingMgr().
              getStatementInfoForExport(stNo.longValue());
          copies = ih.getDebtor().getCustomerBillingInfo().getStatementCopies();
          if (copies < 1) {
            copies = 1;
          }
        }
        catch (Exception billExc) {
          // A statement that cannot be loaded is reported and skipped.
          ExceptionHandler.handle(billExc);
          continue;
        }
        String remitt = "";
        double lastAmt = 0.00;
        Date lastARDate = null;
        // Last-payment fields are filled only for HUE and WMU. Other companies keep an amount of
        // 0, an empty remittance and a null date.
        if (CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName) ||
            CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName)) {
          ArrayList finData = getLastPaymentInfo(ih.getDebtor().getID());
          // getLastPaymentInfo returns null when there is no payment or the lookup fails. The size
          // check guards the three casts, which depend on the order amount (Double), remittance
          // (String) and date (Date).
          if (finData != null && finData.size() == 3) {
            lastAmt = ( (Double) finData.get(0)).doubleValue();
            remitt = (String) finData.get(1);
            lastARDate = (Date) finData.get(2);
          }
        }
        // Each copy gets a fresh ReportParam from getReportParam, numbered from 0. An exception
        // from getReportParam reaches the outer catch and cancels the whole run, not just this
        // statement.
        for (int k = 0; k < copies; k++) {
          rp = getReportParam(ih);
          rp.setNumberValue(stNo.longValue());
          rp.setCopyNumber(k);
          rp.setNumber3Value(lastAmt);
          rp.setStringValue(remitt);
          rp.setDateValue5(lastARDate);
          parameters.add(rp);

        }
      }
      // The run ID returned here is how the report finds its rows through PARAM_REPORT_RUN_ID. The
      // call is made even when every statement was skipped and the list is empty.
      long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
      ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
      ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortOn));
      doPrint(ren);
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * No ReportParam rows are stored here: every filter is passed straight to the engine as a string
   * parameter. The report is always sent through doPrintConfigured, whatever the operation field
   * holds.
   */
  public void printTestStatements(Date cutOffDate, Date statementDate, long minCustNo, long maxCustNo,
                                  long frequencyID, boolean includeZeroAmount, String minChainCode, String maxChainCode, long layoutID, long defaultBUId) {
    try {
      ReportEngineNew ren = new ReportEngineNew(testStatementRPT);
      ren.setParameter("{?PARAM_CUTOFFDATE}", String.valueOf(cutOffDate));
      ren.setParameter("{?PARAM_STATEMENTDATE}", String.valueOf(statementDate));
      // A null chain-code bound is replaced by " " or "ZZZZZZ", so both range parameters always
      // receive a value.
      ren.setParameter("{?PARAM_MIN_CHAINCODE}", String.valueOf(minChainCode == null ? " " : minChainCode));
      ren.setParameter("{?PARAM_MAX_CHAINCODE}", String.valueOf(maxChainCode == null ? "ZZZZZZ" : maxChainCode));
      ren.setParameter("{?PARAM_MIN_CUSTOMERNR}", String.valueOf(minCustNo));
      ren.setParameter("{?PARAM_MAX_CUSTOMERNR}", String.valueOf(maxCustNo));
      ren.setParameter("{?PARAM_FREQUENCY_ID}", String.valueOf(frequencyID));
      ren.setParameter("{?PARAM_LAYOUT_ID}", String.valueOf(layoutID));
      ren.setParameter("{?PARAM_INCLUDEZEROAMT}", String.valueOf(includeZeroAmount));
      ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", String.valueOf(defaultBUId));
      PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, dlgName, true, 0,
          ABSSettings.getWorkstationSettings());
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * Handles a single statement as copy 0 and prints it directly through doPrintConfigured, not
   * through doPrint. The last-payment data comes from getLastPaymentInfoFromNr, which loads the
   * statement header a second time on its own.
   */
  private void printStatement(long statementNr, int sortOn) {
    try {
      ReportEngineNew ren = new ReportEngineNew(statementRPT);
      String remitt = "";
      double lastAmt = 0.00;
      Date lastARDate = null;
      if (CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName) ||
          CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName)) {
        ArrayList finData = getLastPaymentInfoFromNr(statementNr);
        if (finData != null && finData.size() == 3) {
          lastAmt = ( (Double) finData.get(0)).doubleValue();
          remitt = (String) finData.get(1);
          lastARDate = (Date) finData.get(2);
        }
      }
      List<ReportParam> parameters = new ArrayList<ReportParam>();
      // get invoiceHeader
      InvoiceHeader ih = new InvoiceHeader();
      try {
        ih = ProxyAppServer.getInstance().getBillingMgr().
            getStatementInfoForExport(statementNr);
      }
      catch (Exception billExc) {
        ExceptionHandler.handle(billExc);
      }
      ReportParam rp = getReportParam(ih);
      rp.setNumberValue(statementNr);
      rp.setCopyNumber(0);
      rp.setNumber3Value(lastAmt);
      rp.setStringValue(remitt);
      rp.setDateValue5(lastARDate);
      parameters.add(rp);
      long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
      ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
      ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortOn));
      PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, dlgName, true, 0, ABSSettings.getWorkstationSettings());
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  // option to print the attached invoices directly with the statement
  public void printAttachedInvoices(ReportEngineNew ren, ArrayList statements) {
    // Delegates with a null cut-off date list.
    printAttachedInvoices(ren, statements, null);
  }

  /**
   * The billing manager selects the invoices for all given statements, with the cut-off dates
   * converted to longs. When any are found, one PrintInvoiceReportNew prints them all on the
   * caller's engine in the current language, with the preview flag taken from operation.
   */
  public void printAttachedInvoices(ReportEngineNew ren, ArrayList statements, ArrayList<Date> printStatementCutOffDateList) {
    try {
      ArrayList invoices = null;
      // printAttachPdfs for just the selection
      invoices = ProxyAppServer.getInstance().getBillingMgr().
          getInvoicesToPrintForStatement(statements, ABSDateUtils.
                                         fromDateListToLongList(printStatementCutOffDateList));
      if (invoices != null && !invoices.isEmpty()) {
        PrintInvoiceReportNew p = new PrintInvoiceReportNew(dlgName, (operation == PREVIEW));
        p.printDirectInvoiceRpt(ren, invoices,
                                ABSSettings.getCurrentLanguage().getCode(), true, false);
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  private void attachAndPrintInvoices(ReportEngineNew ren, long statementNr,
                                      int operation, boolean sendPDFByEmail)
  {
    // Delegates with a null cut-off date list.
    attachAndPrintInvoices(ren, statementNr, operation, sendPDFByEmail, null);
  }

  /**
   * Wraps the single statement number in a list to reuse the batch query, then prints each invoice
   * separately through printDirectInvoiceRptForStatement. It uses the operation code passed in,
   * which shadows the field, and hands sendPDFByEmail on.
   */
  private void attachAndPrintInvoices(ReportEngineNew ren, long statementNr,
                                      int operation, boolean sendPDFByEmail,
                                      ArrayList printStatementCutOffDateList)
  {
    try {
      ArrayList<InvoiceHeader> invoices = null;
      ArrayList<Long> nr = new ArrayList<Long>();
      nr.add(Long.valueOf(statementNr));
      // printAttachPdfs for just the selection
      invoices = ProxyAppServer.getInstance().getBillingMgr().
          getInvoicesToPrintForStatement(nr, ABSDateUtils.
                                         fromDateListToLongList(
              printStatementCutOffDateList));
      if (invoices != null && !invoices.isEmpty()) {
        PrintInvoiceReportNew p = new PrintInvoiceReportNew(dlgName,
            operation);
        Iterator<InvoiceHeader> it = invoices.iterator();
        while (it.hasNext()) {
          InvoiceHeader h = it.next();
          p.printDirectInvoiceRptForStatement(ren, h, true, 1, sendPDFByEmail);
        }
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * Only statements whose debtor has send-by-email set are exported; the others just get a
   * progress message. The method returns without exporting anything when PDFEXPORTPATH cannot be
   * read or setReportServerRMIport reports false. A statement header that fails to load ends the
   * whole loop, where printStatements would skip it.
   */
  public void exportStatementsAndAttachedInvoices(ArrayList statements, int sortOn, JGenerationProgress progressDlg) {
    String pdfExportPath = null;
    try {
      pdfExportPath = ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH");
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
      return;
    }
    try {
      if (!SendReports.setReportServerRMIport()) {
        return;
      }
      Iterator it = statements.iterator();
      ReportEngineNew ren = null;

      // The loop checks the progress dialog before each statement, so a cancel stops after the
      // statement being processed.
      while (it.hasNext() && (!progressDlg.isProcessCancelled())) {
        // A fresh engine per statement keeps one statement's invoice info and run ID from carrying
        // over to the next.
        ren = new ReportEngineNew(statementRPT);
        SendReports.setReportServerPDFExportPath(ren);

        Long stNo = (Long) it.next();
        // get invoiceHeader
        boolean sendPDFByEmail = false, attachInvoices = false;
        InvoiceHeader ih = null;
        try {
          ih = ProxyAppServer.getInstance().getBillingMgr().
              getStatementInfoForExport(stNo.longValue());
        sendPDFByEmail = ih.getDebtor().getCustomerBillingInfo().isSendStatementByEMail();
        attachInvoices = ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies();

        }
        catch (Exception billExc) {
          ExceptionHandler.handle(billExc);
          return;
        }
        String remitt = "";
        double lastAmt = 0.00;
        Date lastARDate = null;
        if (CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName) ||
            CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName)) {
          ArrayList finData = getLastPaymentInfo(ih.getDebtor().getID());
          if (finData != null && finData.size() == 3) {
            lastAmt = ( (Double) finData.get(0)).doubleValue();
            remitt = (String) finData.get(1);
            lastARDate = (Date) finData.get(2);
          }
        }
        ReportParam rp = getReportParam(ih);
        rp.setNumberValue(stNo.longValue());
        rp.setCopyNumber(0);
        rp.setNumber3Value(lastAmt);
        rp.setStringValue(remitt);
        rp.setDateValue5(lastARDate);
        List<ReportParam> parameters = new ArrayList<ReportParam>();
        parameters.add(rp);
        // Each statement gets its own run holding a single copy-0 row, because each one becomes
        // its own export.
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortOn));
        if (sendPDFByEmail) {
          // Tags the export with the header's invoice number, the debtor number and the
          // EMAILPDFPREFIX setting.
          ren.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(), 2,
            ih.getDebtor().getNumber(), ProxyAppServer.getInstance().getIntegerSettingValue(
              "EMAILPDFPREFIX"), 0L));
          PrintingEngineManager.getInstance().connectReportServer();
          String exportedFileName = PrintingEngineManager.getInstance().
              exportReportOnServer(ren, ABSSettings.getWorkstationSettings().
                                   getDescription(), false);
          // EMAILSTATUS becomes 1 when the server returns a file name and 3 when it returns null.
          // An exception thrown by the export itself goes to the outer catch and ends the loop.
          if (exportedFileName != null) {
            ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 1, Types.INTEGER);
          }
          else {
            ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 3, Types.INTEGER);
          }

          progressDlg.setMessage("Export statement " + stNo + " to " + pdfExportPath);

          // export the attached invoices together with the statement
          if(attachInvoices){
          // Attached invoices are handled only for emailed statements, on the same engine as the
          // statement, with operation code 3.
          attachAndPrintInvoices(ren, stNo.longValue(), 3, sendPDFByEmail);
          }
        }
        else {
          progressDlg.setMessage("Statement " + stNo + " has not been exported...");
        }
        // The bar advances once per statement handled, whether or not it was exported.
        progressDlg.incrementBar();
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * Checks the export path first. The result of that check only gates the PDF export; printing
   * goes ahead regardless. statementEmailAndPrint decides printing: with 0 or 1 every statement
   * prints, with 2 only statements not sent by email print, and any other value prints nothing.
   * For each statement the order is: print copy 0, print the extra copies as a second run, print
   * the attached invoices, then export when emailing.
   */
  public void printAndExportStatementsToPDF(ArrayList statements, int sortOn,
                                            ArrayList printStatementCutOffDateList,
                                            int statementEmailAndPrint, JGenerationProgress progressDlg) {
    boolean accessiblePath = false;
    String pdfExportPath = null;
    try {
      pdfExportPath = ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH");
      // check whether the export path can be used
      File file = new File(pdfExportPath);
      // accessiblePath becomes true only when the path is both an existing directory and writable;
      // each outcome is shown in the progress dialog.
      if (file.isDirectory()) {
        progressDlg.setMessage(pdfExportPath + " is accessible!");
        if (file.canWrite()) {
          progressDlg.setMessage(pdfExportPath + " is writable!");
          accessiblePath = true;
        }
        else {
          progressDlg.setMessage(pdfExportPath + " is not writable!");
        }
      }
      else {
        progressDlg.setMessage(pdfExportPath + " does not exist!");
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
      return;
    }
    try {

      List<ReportParam> parameters = new ArrayList<ReportParam>();
      ReportParam rp = null;
      Iterator it = statements.iterator();
      ReportEngineNew ren = null;

      while (it.hasNext() && (!progressDlg.isProcessCancelled())) {
        ren = new ReportEngineNew(statementRPT);

        Long statementNo = (Long) it.next();

        InvoiceHeader ih = new InvoiceHeader();
        boolean sendPDFByEmail = false, attachInvoices = false;
        int copies = 1;
        // Reads the email flag, the attach flag and the copy count in one step. Copy counts below
        // 1 are raised to 1.
        try {
          ih = ProxyAppServer.getInstance().getBillingMgr().
              getStatementInfoForExport(statementNo.longValue());
          sendPDFByEmail = ih.getDebtor().getCustomerBillingInfo().
              isSendStatementByEMail();
          attachInvoices = ih.getDebtor().getCustomerBillingInfo().
              isAttachInvoiceCopies();
          copies = ih.getDebtor().getCustomerBillingInfo().getStatementCopies();
          if (copies < 1) {
            copies = 1;
          }
        }
        catch (Exception billExc) {
          ExceptionHandler.handle(billExc);
          // A header that fails to load ends the whole run, not just this statement.
          return;
        }
        String remitt = "";
        double lastAmt = 0.00;
        Date lastARDate = null;
        if (CustomerCode.HUE.getCode().equalsIgnoreCase(companyShortName) ||
            CustomerCode.WMU.getCode().equalsIgnoreCase(companyShortName))
        {
          ArrayList finData = getLastPaymentInfo(ih.getDebtor().getID());
          if (finData != null && finData.size() == 3) {
            lastAmt = ( (Double) finData.get(0)).doubleValue();
            remitt = (String) finData.get(1);
            lastARDate = (Date) finData.get(2);
          }
        }
        // The parameter list is shared across statements and cleared here, so each run holds only
        // this statement's row.
        parameters.clear();
        rp = getReportParam(ih);
        rp.setNumberValue(statementNo.longValue());
        rp.setCopyNumber(0);
        rp.setNumber3Value(lastAmt);
        rp.setStringValue(remitt);
        rp.setDateValue5(lastARDate);
        parameters.add(rp);
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().
            createReportParams(parameters);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}",
                         String.valueOf(reportRunID));
        ren.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortOn));
        // An emailed statement gets its invoice info and export path on the engine before it is
        // printed.
        if (sendPDFByEmail) {
          //Set invoice info to ren
          ren.setInvoiceInfo(new ReportInvoiceInfo(ih.getInvoiceNumber(),
              2,
              ih.getDebtor().getNumber(),
              ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"),
              0L));
          ren.setPdfExportPath(pdfExportPath);
				}
        // Check to print or not
        if (statementEmailAndPrint == 0 || statementEmailAndPrint == 1
            || (statementEmailAndPrint == 2 && ! sendPDFByEmail))
				{
					PrintingEngineManager.getInstance().print(ren);
				}

				// The first run printed copy 0, so only copies - 1 more parameter rows, copies 1 to
				// copies - 1, go into a new report run of their own engine; ren stays the original,
				// which is exported below. For example, 3 copies give one run with one row and a
				// second run with two rows.
				if (copies > 1) {
					// print the extra copies
					ReportEngineNew renCopies = new ReportEngineNew(statementRPT);
					// The extra copies go into a run of their own on a new engine, so ren stays
					// the single copy-0 run that is exported below.
					parameters.clear();
					for (int i = 1; i < copies; i++) {
						rp = getReportParam(ih);
						rp.setNumberValue(statementNo.longValue());
						rp.setCopyNumber(i);
						rp.setNumber3Value(lastAmt);
						// The extra-copy rows also set their number2 value to the aging method.
						rp.setNumber2Value(arAggingMethod);
						rp.setStringValue(remitt);
						rp.setDateValue5(lastARDate);
						parameters.add(rp);
					}
					reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().
								  createReportParams(parameters);
					renCopies.setParameter("{?PARAM_REPORT_RUN_ID}",
									String.valueOf(reportRunID));
					renCopies.setParameter("{?PARAM_SORT_ON}", String.valueOf(sortOn));

					// Check to print or not
					if (statementEmailAndPrint == 0 || statementEmailAndPrint == 1
                        || (statementEmailAndPrint == 2 && ! sendPDFByEmail))
					{
						PrintingEngineManager.getInstance().print(renCopies);
					}
				}
        // attach pdf if real print or export
        if (attachInvoices && (statementEmailAndPrint == 0 || statementEmailAndPrint == 1
            || (statementEmailAndPrint == 2 && !sendPDFByEmail)))
        {
          ReportEngineNew renInvoices = new ReportEngineNew(PrintInvoiceReportNew.directInvoiceRPT);
          renInvoices.setPdfExportPath(pdfExportPath);
          attachAndPrintInvoices(renInvoices, statementNo.longValue(),
                                  2, sendPDFByEmail, printStatementCutOffDateList);
        }
        if (sendPDFByEmail) {
          // When the path failed the check, the statement is not exported: EMAILSTATUS is set to 3
          // and no export message is shown.
          if (accessiblePath) {
            String exportedFileName = null;
            //Set invoice info to ren
            ren.setInvoiceInfo(
                new ReportInvoiceInfo(ih.getInvoiceNumber(),
                                      2,
                                      ih.getDebtor().getNumber(),
                                      ProxyAppServer.getInstance().
                                      getIntegerSettingValue(
                "EMAILPDFPREFIX"), 0L));
            // On failure exportReportOnServer returns the value passed in, here null, so the else
            // branch writes status 3.
            exportedFileName = exportReportOnServer(ren, ih, exportedFileName);
            if (exportedFileName != null) {
              ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 1, Types.INTEGER);
            }
            else {
              ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 3, Types.INTEGER);
            }
            progressDlg.setMessage("Export statement " + statementNo + " to " + pdfExportPath);
          }
          else {
            ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 3, Types.INTEGER);
          }
        }
        else {
          progressDlg.setMessage("Statement " + statementNo + " has not been exported...");
        }
        // Advanced for every statement, whether it was printed, exported or neither.
        progressDlg.incrementBar();
      }
    }
    catch (Exception e) {
      ExceptionHandler.handle(e);
    }
  }

  /**
   * Connects to the report server and exports under the workstation's description. If anything
   * fails, it writes EMAILSTATUS 3 for the header and returns exportedFileName unchanged.
   */
  public String exportReportOnServer(ReportEngineNew ren, InvoiceHeader ih,
                                     String exportedFileName) throws
      ServerArchipelException {
    try {
      PrintingEngineManager.getInstance().connectReportServer();
      exportedFileName = PrintingEngineManager.getInstance().
          exportReportOnServer(ren, ABSSettings.getWorkstationSettings().
                               getDescription(), false);
    }
    catch (Exception e) {
      ProxyAppServer.getInstance().getBillingMgr().updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 3, Types.INTEGER);
      ExceptionHandler.handle(e);
    }
    return exportedFileName;
  }

  /**
   * An aging method of 1 gives a blank ReportParam. A value of 2 fills the date values from the
   * invoice date. Any other value, including 0 after a failed settings read, loads the header's AR
   * aging due date from the billing manager as a long, converts it to a Date and fills from that.
   * Exceptions go to the caller.
   */
  public ReportParam getReportParam(InvoiceHeader ih) throws Exception {
    ReportParam rp;
    if (arAggingMethod == 1) {
      rp = new ReportParam();
    }
    else if (arAggingMethod == 2) {
      rp = ABSDateUtils.fillDateValuesForAggingMethodPerMonth(ih.
          getInvoiceDate(), arAggingMethod, true);
    }
    else { // aging per due date!
      Date dueDate = ABSDateUtils.fromLongToDate(ProxyAppServer.getInstance().getBillingMgr().
                                                 getARAgingDueDate(ih.getID()));
      rp = ABSDateUtils.fillDateValuesForAggingMethodPerMonth(dueDate, arAggingMethod, true);
    }
    return rp;

  }

  // extracts the last payment data needed on the statement
  public ArrayList getLastPaymentInfoFromNr(long statementNr) {
    try {
      InvoiceHeader ih = ProxyAppServer.getInstance().getBillingMgr().
          getStatementInfoForExport(statementNr);
      return getLastPaymentInfo(ih.getDebtor().getID());
    }
    catch (Exception billExc) {
      ExceptionHandler.handle(billExc);
    }
    return null;
  }

  /**
   * Returns a three-element list (amount as Double, remittance identification, transaction date),
   * or null when there is no payment or the call fails. WMU uses the billing call with the extra
   * true argument. For customers 5, 5 and 7 in a row, the second call is served from the fields
   * and the third goes to the server and replaces them.
   */
  private ArrayList getLastPaymentInfo(long custID) {
    ArrayList result = null;
    // this way the same transaction object
    // need not be loaded all the time!
    if (lastPaymentOld != null && lastDebtorOld == custID && lastDebtorOld != -1) {
      result = new ArrayList();
      result.add(Double.valueOf(lastPaymentOld.getAmount()));
      result.add(lastPaymentOld.getRemitIdentification());
      result.add(lastPaymentOld.getArtransactionDate());
      return result;
    }

    try {
          ARTransaction lastPayment = null;
          if(isWMU()){
               lastPayment = ProxyAppServer.getInstance().getBillingMgr().getLastCollectedARTransaction(custID, true);
          }else{
              lastPayment = ProxyAppServer.getInstance().getBillingMgr().getLastCollectedARTransaction(custID);
          }
      if (lastPayment != null) {
        result = new ArrayList();
        result.add(Double.valueOf(lastPayment.getAmount()));
        result.add(lastPayment.getRemitIdentification());
        result.add(lastPayment.getArtransactionDate());
      }

      // store in 'in memory cache'
      lastPaymentOld = lastPayment;
      lastDebtorOld = custID;

    }
    catch (Exception ex) {
      ExceptionHandler.handle(ex);
    }

    return result;
  }

}
