/*
 * Finishes Vertex tax batches for the plant of the current session. It reads batch-control rows
 * with status 3 or 4, sends status-4 batches into a failed flow, and sends status-3 batches into a
 * completed flow. The completed flow loads each batch's transaction-log lines. It sends the batch
 * to the failed flow when any line has status 4, 1 or 0, and otherwise rebuilds invoice taxes per
 * invoice number. Per-batch updates are reached through runThroughProxy(this) into methods
 * annotated AbsTransactional with REQUIRES_NEW, and a fresh status read before work skips batches
 * changed since the first query. An invoice failure inside the transaction reaches the caller
 * through the batch's failling-invoice ID.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.billing.TaxAuthoritiesDTO;
import obvatia.bl.billing.VertexBatchControl;
import obvatia.bl.billing.VertexCalculateTaxService;
import obvatia.bl.billing.VertexTransactionLog;
import obvatia.bl.customer.Country;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDInvoiceLineExtraInfo;
import obvatia.dal.billing.IPDInvoiceLineTax;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteControlExtraInfo;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.billing.IPDVertexBatchControl;
import obvatia.dal.billing.IPDVertexTransactionLog;
import obvatia.dal.customer.IPDCountry;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ResourceBusyException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance each time the bean is requested, so the
 * bundle field below belongs to one instance.
 */
@Service
@Scope("prototype")
public class ProcessImportVertexBCITaxResponse implements MethodObject, IScheduledProcessProcessor
{
   /**
    * Log texts come from this bundle by key; those passed through MessageFormat.format below take
    * the batch ID, invoice number or error text as arguments.
    */
   private ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessImportVertexBCITaxResponse_Res");
   
   /**
    * Two spaces used as an indent prefix in the processing log, doubled for steps nested under one
    * invoice.
    */
   private final static String SPACE = "  ";
   
   @Override
   public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException
   {
      // No plant-process settings are checked, so the job is always accepted as runnable.
      return true;
   }
   
   @Override
   public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog) throws ServerArchipelException
   {
      // Only these two batch statuses are read, and both flows below work from this one query
      // result.
      ArrayList<Integer> statusIDs = new ArrayList<>(2);
      statusIDs.add(3);
      statusIDs.add(4);
      
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("BATCHSTATUS", SelectionCriteria.IN, statusIDs, 9);
      sc.addEqualCondition("PLANT_ID", ServerSessionMgr.getCurrentSession().getCurrentPlantID());
      
      //Filter by status all batch returned
      List<VertexBatchControl> vertexBatchControlList = pdVertexBatchControl.getCollection(sc);
      
      // Failed batches are handled before completed ones; each filter matches one exact status, so
      // no batch lands in both lists.
      List<VertexBatchControl> vertexBatchControlListWithStatusFailed = filteredList(vertexBatchControlList, 4);
      if (!vertexBatchControlListWithStatusFailed.isEmpty())
      {
         processVertexBatchControlLinesThatFailed(vertexBatchControlListWithStatusFailed, processingLog, plantProcess);
      }
      
      List<VertexBatchControl> vertexBatchControlListWithStatusCompleted = filteredList(vertexBatchControlList, 3);
      if(!vertexBatchControlListWithStatusCompleted.isEmpty())
      {
         processVertexBatchControlLinesThatWereCompleted(vertexBatchControlListWithStatusCompleted, processingLog, plantProcess);
      }
   }
   
   /**
    * This method will filter vertexBatchControlList by a status parameter
    * @param vertexBatchControlList
    * @param status
    * @return filtered list
    */
   private List<VertexBatchControl> filteredList(List<VertexBatchControl> vertexBatchControlList, int status)
   {
      // Exact int comparison on the batch status; an empty input list gives an empty result.
      Predicate<VertexBatchControl> filterByStatus  = vertexBatchControl -> vertexBatchControl.getBatchStatus() == status;
      return vertexBatchControlList.stream().filter(filterByStatus).collect(Collectors.toList());
   }
   
   /**
    * This method will do changes based of type of vertex batch.
    * @param vertexBatchControlList
    * @param processingLog
    * @param plantProcess
    * @throws ServerArchipelException
    */
   public void processVertexBatchControlLinesThatFailed(List<VertexBatchControl> vertexBatchControlList,
                                                        ScheduledProcessLogFile processingLog, PlantProcess plantProcess) throws ServerArchipelException
   {
      processingLog.addMessageLinePlusNewLine(res.getString("msgFailedBatches"));
      
      for (VertexBatchControl vbc : vertexBatchControlList)
      {
         try
         {
            addLogMessageForTypeOfBatch(processingLog, vbc);
            
            // Re-reads the status from the database; if it is no longer 4, the batch is logged and
            // skipped, so a batch changed since the query in execute is not failed again.
            if (checkBatchStatus(processingLog, vbc, 4)) //check the batch control status and update.
            {
               // A null line list and a false flag mean full batch-level failure handling: bulk
               // invoice-header update and, for distribution, the settlement reset.
               runThroughProxy(this).processVertexBatchControlLinesThatFailedForASingleVBC(vbc, processingLog, null, false);
            }
         }
         catch (ServerArchipelException e)
         {
            // A ServerArchipelException from one batch is logged at level 3 and sets the plant
            // process to status 3, but the loop goes on with the next batch; other exception types
            // are not caught here.
            processingLog.addMessageLinePlusNewLine(res.getString("msgFailedToUpdateInvoiceWhenFailed"), 3);
            plantProcess.setStatus(3);
            ExceptionHandler.handle(e, "Failed to update invoice header tax status for vertex batch control with status failed!");
         }
      }
   }
   
   /**
    * This method will log the start message of the batch depending on its type
    * @param processingLog
    * @param vbc
    * @throws ServerArchipelException
    */
   protected void addLogMessageForTypeOfBatch(ScheduledProcessLogFile processingLog, VertexBatchControl vbc) throws ServerArchipelException
   {
      // Distribution and quotation batches get different start messages, both filled with the
      // batch ID.
      String message = vbc.isDistributionBatch() ? res.getString("msgStartedBatchDistribution") : res.getString("msgStartedBatchQuotation");
      processingLog.addMessageLinePlusNewLine(MessageFormat.format(message, vbc.getBatchID()));
   }
   
   /**
    * This method will cover the necessary logic when a batch failed.
    * @param vbc
    * @param processingLog
    * @param failedLinesAlthoughBatchWasSetToCompleteList so this list will contain lines that failed and return back in complete flow
    * @throws ServerArchipelException
    */
   @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
   public void processVertexBatchControlLinesThatFailedForASingleVBC(VertexBatchControl vbc, ScheduledProcessLogFile processingLog,
                                                                     List<VertexTransactionLog> failedLinesAlthoughBatchWasSetToCompleteList, boolean fromCompleteFlowJumpingToFailed) throws ServerArchipelException
   {
      // Distribution batches also touch settlement: unless called from the completed flow, invoice
      // headers are marked failed with "2" and the batch's route control goes back to settlement
      // in progress.
      if (vbc.isDistributionBatch())
      {
         // When the completed flow falls back here after an exception, the flag is true and the
         // line list is null, so only the batch status and route-control extra info change.
         if (!fromCompleteFlowJumpingToFailed)
         {
            pdVertexBatchControl.updateInvoiceHeaderTaxStatusToFailed(vbc, "2");
            pdRouteControl.updateSettlementStatusInProgressUsingTheBatchID(vbc.getBatchID());
            processingLog.addMessageLinePlusNewLine(res.getString("msgSettlementBackInProgress"));
         }
         // Tax status 6 goes to route-control extra info and to any listed failed invoices of a
         // distribution batch.
         updateToFailed(vbc, 6, failedLinesAlthoughBatchWasSetToCompleteList, fromCompleteFlowJumpingToFailed);
         processingLog.addMessageLinePlusNewLine(res.getString("msgRCSetToFailed"));
         processingLog.addMessageLinePlusNewLine(
                                                 MessageFormat.format(res.getString("msgSettledBatchComplete"), vbc.getBatchID()));
         processingLog.addMessageLinePlusNewLine(
                                                 MessageFormat.format(res.getString("msgVBCfailedSetToComplete"), vbc.getBatchID()));
      }
      else
      {
         // Quotation batches use header code "1" and tax status 3, and have no settlement step.
         if (!fromCompleteFlowJumpingToFailed)
         {
            pdVertexBatchControl.updateInvoiceHeaderTaxStatusToFailed(vbc, "1");
         }
         updateToFailed(vbc, 3, failedLinesAlthoughBatchWasSetToCompleteList, fromCompleteFlowJumpingToFailed);
         processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgUnsettledBatchFinalized"), vbc.getBatchID()));
         processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgVBCfailed"), vbc.getBatchID()));
      }
   }
   
   /**
    * This method will update statuses to VBC and RCEI, and to IH for the given failed lines
    * @param vbc
    * @param taxStatusFailed
    * @param failedLinesAlthoughBatchWasSetToCompleteList
    * @param fromCompleteFlowJumpingToFailed
    * @throws ServerArchipelException
    */
   private void updateToFailed (VertexBatchControl vbc, int taxStatusFailed, List<VertexTransactionLog> failedLinesAlthoughBatchWasSetToCompleteList,
                                boolean fromCompleteFlowJumpingToFailed) throws ServerArchipelException
   {
      // Only a distribution batch reached from the completed flow gets status 3 again; every other
      // case gets 7. Example: distribution with flag true gives 3, quotation with flag true gives
      // 7, distribution with flag false gives 7.
      pdVertexBatchControl.updateVertexBatchControlStatus(vbc.getBatchID(), vbc.isDistributionBatch() && fromCompleteFlowJumpingToFailed ?
         3 : 7);
      try
      {
         // An error here is written to the server log and swallowed, so the batch status change
         // above and the per-line invoice updates still happen.
         pdRouteControlExtraInfo.updateRouteControlExtraInfoTaxStatus(vbc.getBatchID(), taxStatusFailed);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.writeExceptionToLog(e, "");
      }
      // The list is non-null only when the completed flow found lines with status 4, 1 or 0; each
      // such line updates its own invoice header.
      if (failedLinesAlthoughBatchWasSetToCompleteList != null)
      {
         for (VertexTransactionLog vtl : failedLinesAlthoughBatchWasSetToCompleteList)
         {
            // The document number must parse as a long, or Long.parseLong throws
            // NumberFormatException. An invoice named on several lines is updated once per line,
            // and the last line's error text remains.
            Long invoiceNr = Long.parseLong(vtl.getDocumentNumber());
            InvoiceHeader invoiceHeader = pdInvoiceHeader.getInvoiceHeaderByNumber(invoiceNr);
            int taxStatus = vbc.isDistributionBatch() ? 6 : 3;
            pdInvoiceHeader.updateTaxStatusAndError(invoiceHeader.getID(), taxStatus, vtl.getErrorText());
         }
      }
   }
   
   /**
    * This method will process the completed batches; batches with failed lines go to the failed flow.
    * @param vertexBatchControlList
    * @param processingLog
    * @param plantProcess
    * @throws ServerArchipelException
    */
   private void processVertexBatchControlLinesThatWereCompleted(List<VertexBatchControl> vertexBatchControlList,
                                                                ScheduledProcessLogFile processingLog, PlantProcess plantProcess) throws ServerArchipelException
   {
      processingLog.addMessageLinePlusNewLine(res.getString("msgCompleteBatches"));
      for (VertexBatchControl vbc : vertexBatchControlList)
      {
         addLogMessageForTypeOfBatch(processingLog, vbc);
         
         List<VertexTransactionLog> vertexTransactionLogList = getVertexTransactionLogList(vbc);
         // The batch itself is complete, but lines still in status 4, 1 or 0 send the whole batch
         // through the failed flow with those lines. Status-3 lines were already dropped by
         // getVertexTransactionLogList.
         List<VertexTransactionLog> linesWithWrongStatusAlthoughBatchWasComplete = vertexTransactionLogList.stream().filter(
            t -> t.getStatus() == 4 || t.getStatus() == 1
                 || t.getStatus() == 0).collect(Collectors.toList());
         // wrong status on line even if the batch was completed
         if (!linesWithWrongStatusAlthoughBatchWasComplete.isEmpty())
         {
            processInADiffTransactionFailedBatches(processingLog, vbc, linesWithWrongStatusAlthoughBatchWasComplete, plantProcess);
         }
         else
         {
            // One map entry per document number. HashMap iteration order is unspecified, so
            // invoices are not processed in line order.
            HashMap<String, List<VertexTransactionLog>> vertexHashMap = vertexTransactionLogList.stream()
                   .collect(Collectors.groupingBy(VertexTransactionLog::getDocumentNumber, HashMap::new, Collectors.toList())); //Mapping information to key invoice number value list vertx transaction data
            
            // There is no try here, so an exception escaping this call, for example from the
            // failed flow it falls back to, stops the remaining completed batches.
            processInADiffTransactionCompleteBatches(processingLog, vbc, vertexHashMap);
         }
      }
   }
   
   /**
    * This method will return v_t_t information that has the batch id.
    * @param vbc
    * @return
    * @throws ServerArchipelException
    */
   protected List<VertexTransactionLog> getVertexTransactionLogList(VertexBatchControl vbc) throws ServerArchipelException
   {
      SelectionCriteria sc = new SelectionCriteria();
      sc.addCondition("BATCHID", SelectionCriteria.EQUALS, vbc.getBatchID(), 9);
      
      List<VertexTransactionLog> vertexTransactionLogList = pdVertexTransactionLog.getCollection(sc);
      // Drops lines with status 3, with no document number, or whose number ends in "LD"; for
      // example, "1001LD" is removed and "1001" is kept. The null check runs before endsWith, so
      // null numbers cannot throw here.
      vertexTransactionLogList = vertexTransactionLogList.stream()
            .filter(vtl -> vtl.getStatus() != 3 && vtl.getDocumentNumber() != null && !vtl.getDocumentNumber().endsWith("LD")).collect(Collectors.toList());
      return vertexTransactionLogList;
   }
   
   /**
    * This method will process the completed batch in its own transaction and switch to the failed flow on error
    * @param processingLog
    * @param vbc
    * @param vertexHashMap
    * @throws ServerArchipelException
    */
   public void processInADiffTransactionCompleteBatches(ScheduledProcessLogFile processingLog, VertexBatchControl vbc,
                                                                               HashMap<String, List<VertexTransactionLog>> vertexHashMap) throws ServerArchipelException
   {
      try
      {
         // The transactional method stores the failing invoice ID on vbc before throwing, and the
         // update below reads that ID. If the failure came before any invoice was reached, the ID
         // is -1.
         runThroughProxy(this).processVertexBatchControlCompletedTransaction(processingLog, vbc, vertexHashMap);
      }
      catch (Exception e)
      {
         // The failing invoice header gets tax status 6 for distribution or 3 for quotation, with
         // the exception message as error text.
         if (vbc.isDistributionBatch())
         {
            pdInvoiceHeader.updateTaxStatusAndError(vbc.getFaillingInvoiceID(), 6, e.getMessage());
         }
         else
         {
            pdInvoiceHeader.updateTaxStatusAndError(vbc.getFaillingInvoiceID(), 3, e.getMessage());
         }
         // The flag true skips the bulk header update and the settlement reset; a distribution
         // batch is set back to status 3 and a quotation batch to 7.
         runThroughProxy(this).processVertexBatchControlLinesThatFailedForASingleVBC(vbc, processingLog, null, true);
         ExceptionHandlerServer.writeExceptionToLog(e, "");
      }
   }

   /**
    * This method will log the failed lines message and run the failed flow for the batch in a new transaction
    * @param processingLog
    * @param vbc
    * @param failedLineAlthoughBatchWasSetToCompleteList
    * @param plantProcess
    */
   private void processInADiffTransactionFailedBatches(ScheduledProcessLogFile processingLog, VertexBatchControl vbc,
                                                                                   List<VertexTransactionLog> failedLineAlthoughBatchWasSetToCompleteList, PlantProcess plantProcess)
   {
      try
      {
         processingLog.addMessageLinePlusNewLine(
               SPACE + MessageFormat.format(res.getString("msgBatchCompletedWithFailedLines"), vbc.getBatchID())
         );
         // Expects status 3 because these batches come from the completed list; a batch whose
         // status changed is logged and skipped.
         if (checkBatchStatus(processingLog, vbc, 3)) //if vbc was changed check is same to be skipped
         {
            // Passes the wrong-status lines with the flag false, so headers are updated in bulk
            // and each listed invoice also gets its own tax status and error text.
            runThroughProxy(this).processVertexBatchControlLinesThatFailedForASingleVBC(vbc, processingLog, failedLineAlthoughBatchWasSetToCompleteList, false);
         }
      }
      catch (Exception e)
      {
         // Any exception, not only ServerArchipelException, is logged and sets the plant process
         // to status 3; the caller's loop continues.
         plantProcess.setStatus(3);
         ExceptionHandlerServer.writeExceptionToLog(e, "");
      }
   }
   
   /**
    * This method will create the invoice taxes from the batch response and mark the batch as updated
    * @param processingLog
    * @param vbc
    * @param vertexHashMap
    * @throws ServerArchipelException
    */
   @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
   public void processVertexBatchControlCompletedTransaction(ScheduledProcessLogFile processingLog, VertexBatchControl vbc,
                                                             HashMap<String, List<VertexTransactionLog>> vertexHashMap) throws ServerArchipelException
   {
      // Holds the ID of the invoice being worked on so the catch block can store it on the batch.
      // It stays -1 if the failure happens before the first invoice.
      long faillingInvoiceID = -1;
      try
      {
         // A lock or status-check failure returns without changing this batch; it stays in status
         // 3, so the next execute selects it again.
         if (!lockAndCheckShouldProcessBatch(processingLog, vbc))
         {
            return;
         }
         
         SettlementAndSoilCountProcessing settlementBean = Main.getBean(SettlementAndSoilCountProcessing.class);
         
         for (Map.Entry<String, List<VertexTransactionLog>> entry : vertexHashMap.entrySet())
         {
            Long invoiceNr = Long.parseLong(entry.getKey());
            InvoiceHeader invoiceHeader = pdInvoiceHeader.getInvoiceHeaderByNumber(invoiceNr);

            // The batch type of the invoice's first line decides for the whole invoice. Type-2
            // invoices get no tax rebuild, and the batch status is set to 7 at once inside this
            // transaction.
            if (entry.getValue().get(0).getBatchType() == 2)
            {
               pdVertexBatchControl.updateVertexBatchControlStatus(vbc.getBatchID(), 7);
               continue;
            }

            // Set before the invoice is processed, so a quotation failure, which rethrows, leaves
            // this invoice's ID for the catch block.
            faillingInvoiceID = invoiceHeader.getID();
            processingLog.addMessageLinePlusNewLine(SPACE + MessageFormat.format(res.getString("msgProcessingInvoice"), invoiceNr, invoiceHeader.getID()));

            if (vbc.isDistributionBatch())
            {
               // Distribution errors are caught inside and recorded on vbc, so the loop moves on
               // to the next invoice.
               createInvoiceLineTaxFromBCIDistribution(processingLog, vbc, vertexHashMap, entry, invoiceHeader, settlementBean);
            }
            else
            {
               // Quotation errors are rethrown, ending the loop at the first failed invoice.
               createInvoiceLineTaxFromBCIQuotation(processingLog, vbc, vertexHashMap, entry, invoiceNr, invoiceHeader);
            }
         }
         
         // The distribution path sets this ID on any invoice error, so after all invoices have
         // been tried, one failure fails the whole batch. If several invoices failed, only the
         // last one's ID remains.
         if (vbc.getFaillingInvoiceID() > 0)
         {
            faillingInvoiceID = vbc.getFaillingInvoiceID();
            throw new ServerArchipelException(MessageFormat.format(res.getString("msgInvoiceHeaderFailed"), vbc.getFaillingInvoiceID()));
         }
         else
         {
            // On success the batch gets status 7. Route-control extra info then gets tax status 5
            // for distribution, where errors are only logged, or 2 for quotation, where errors
            // propagate.
            pdVertexBatchControl.updateVertexBatchControlStatus(vbc.getBatchID(), 7);
            if (vbc.isDistributionBatch())
            {
               updateRouteControlExtraInfoTaxStatusForDistribution(processingLog, vbc);
            }
            else
            {
               pdRouteControlExtraInfo.updateRouteControlExtraInfoTaxStatus(vbc.getBatchID(), 2);
            }
         }
         processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgVBCCompleted"), vbc.getBatchID()));
      }
      catch (ServerArchipelException e)
      {
         ExceptionHandlerServer.writeExceptionToLog(e, "");
         // Stores the failing ID on the caller's vbc object before rethrowing, so
         // processInADiffTransactionCompleteBatches can mark that invoice.
         vbc.setFaillingInvoiceID(faillingInvoiceID);
         processingLog.addMessageLinePlusNewLine(
               SPACE + MessageFormat.format(res.getString("msgError"), e.getMessage(), e.getOriginalMessage()), 3);
         processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgVBCFailedToComplete"), vbc.getBatchID()),
                                                 3);
         // Rethrown as an unchecked RuntimeException carrying only the message; the original
         // exception is kept only in the server log.
         throw new RuntimeException(e.getMessage());
      }
   }

   /**
    * This method will check if vbc is locked.
    * @param processingLog
    * @param vbc
    * @return false if locked or batch was changed
    * @throws ServerArchipelException
    */
   private boolean lockAndCheckShouldProcessBatch(ScheduledProcessLogFile processingLog, VertexBatchControl vbc) throws ServerArchipelException
   {
      try
      {
         // A ResourceBusyException means the row cannot be locked now; the batch is logged and
         // skipped, not retried.
         pdVertexBatchControl.lockAndGetUpdateInfo(vbc);
      }
      catch (ResourceBusyException e)
      {
         processingLog.addMessageLinePlusNewLine(
               MessageFormat.format(res.getString("msgVBCLocked"), vbc.getBatchID())
         );
         return false;
      }
      // After the lock, the status is read again, so a batch already moved off 3 is not processed.
      return checkBatchStatus(processingLog, vbc, 3);
   }
   
   /**
    * This metod will check if vbc was changed if yes will return false else true
    * @param processingLog
    * @param vbc
    * @param expectedBatchStatus
    * @return true if expectedBatchStatus equals vbc status
    * @throws ServerArchipelException
    */
   private boolean checkBatchStatus(ScheduledProcessLogFile processingLog, VertexBatchControl vbc, int expectedBatchStatus) throws ServerArchipelException
   {
      // Reads the current status from the database rather than vbc's value from the earlier query;
      // the log line shows the batch ID and the status found.
      int batchStatus = pdVertexBatchControl.getBatchStatus(vbc.getBatchID()); //check during query
      if (expectedBatchStatus != batchStatus)
      {
         processingLog.addMessageLinePlusNewLine(
               MessageFormat.format(res.getString("msgVBCStatusChanged"), vbc.getBatchID(), batchStatus)
         );
         return false;
      }
      return true;
   }
   
   /**
    * This method will update the route control extra info tax status for a distribution batch, logging any error
    * @param processingLog
    * @param vbc
    * @throws ServerArchipelException
    */
   private void updateRouteControlExtraInfoTaxStatusForDistribution(ScheduledProcessLogFile processingLog, VertexBatchControl vbc) throws ServerArchipelException
   {
      try
      {
         // A failure here is logged at level 3 but not rethrown, so the batch still counts as
         // completed.
         pdRouteControlExtraInfo.updateRouteControlExtraInfoTaxStatus(vbc.getBatchID(), 5);
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.writeExceptionToLog(e, "");
         processingLog.addMessageLinePlusNewLine(
            SPACE + MessageFormat.format(res.getString("msgErrorUpdatingRCE"), e.getMessage()),
            3);
      }
   }

   /**
    * Data access for batch-control rows: selection, status reads and updates, locking, and bulk
    * invoice-header failure updates.
    */
   private IPDVertexBatchControl pdVertexBatchControl;
   
   /**
    * Data access for transaction-log lines, read by batch ID.
    */
   private IPDVertexTransactionLog pdVertexTransactionLog;

   /**
    * Rebuilds the taxes of one invoice of a distribution batch. Old tax records and tax lines are
    * deleted and recreated from this invoice's Vertex lines, then turnover groups and AR details
    * are set and the header tax status becomes 5. Any exception is caught, logged at level 3 and
    * stored as the batch's failling-invoice ID instead of being thrown.
    */
   private void createInvoiceLineTaxFromBCIDistribution(ScheduledProcessLogFile processingLog, VertexBatchControl vbc, HashMap<String, List<VertexTransactionLog>> vertexHashMap, Map.Entry<String, List<VertexTransactionLog>> entry, InvoiceHeader invoiceHeader, SettlementAndSoilCountProcessing settlementBean) throws ServerArchipelException
   {
      try
      {
         // The customer's country loaded next is read later by getTaxAuthoritiesUS, and the loaded
         // invoice lines are passed to createARDetails.
         pdInvoiceHeader.loadInvoiceLines(invoiceHeader);
         invoiceHeader.getCustomer().setCountry(pdCountry.getCountryOfCustomer(invoiceHeader.getCustomer().getID()));
         // The total is taken before deletion so it can be compared with the total after the
         // rebuild.
         double totalTaxBeforeDistribution = getVAT(invoiceHeader.getID());
         // A route mismatch only logs a warning; processing goes on.
         checkIfInvoicesAreFromCurrentRoute(vbc, invoiceHeader, processingLog);

         // Deletion comes before recreation, so the rebuilt taxes do not stack on the old ones.
         pdInvoiceLineTax.deleteTaxesForInvoiceHeader(invoiceHeader.getID());
         pdInvoiceLine.deleteTaxLinesForInvoiceHeader(invoiceHeader.getID());
         processingLog.addMessageLinePlusNewLine(SPACE + SPACE + res.getString("msgDeletingTaxes"));

         List<VertexTransactionLog> vertexTransLogLinesForCurrentInv = vertexHashMap.get(entry.getKey());
         VertexCalculateTaxService vertexCalculateTaxService = Main.getBean(VertexCalculateTaxService.class);
         vertexCalculateTaxService.createInvoiceLineTaxRecordsAfterBCI(invoiceHeader, vertexTransLogLinesForCurrentInv, false);
         vertexCalculateTaxService.createInvoiceLinesForTaxAndUpdateInvoiceHeader(vbc.getBatchID(), invoiceHeader);

         processingLog.addMessageLinePlusNewLine(SPACE + SPACE + res.getString("msgNewTaxesRecreated"));

         // Throws if none of the invoice's lines has a tax area ID; the catch below records this
         // invoice as failing.
         TaxAuthoritiesDTO taxAuthoritiesUS = getTaxAuthoritiesUS(invoiceHeader.getCustomer().getCountry(), vertexTransLogLinesForCurrentInv);

         settlementBean.updateTurnoverGroupForInvoiceLineWithLoadedTurnoveGroups(null, taxAuthoritiesUS, invoiceHeader);
         settlementBean.createARDetails(invoiceHeader.getID(), invoiceHeader.getInvoiceLines(), ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit(), true);

         processingLog.addMessageLinePlusNewLine(SPACE + SPACE + res.getString("msgSettingTurnoverGroupsPerLines"));

         pdInvoiceHeader.updateTaxStatusAndError(invoiceHeader.getID(), 5, null);
         processingLog.addMessageLinePlusNewLine(SPACE + SPACE + res.getString("msgInvoiceTaxSuccessful"));
         double totalTaxAfterDistribution = getVAT(invoiceHeader.getID());
         // Exact double comparison: any difference, even from rounding, logs a level-3 warning
         // with both totals, but the invoice still counts as successful.
         if (totalTaxBeforeDistribution != totalTaxAfterDistribution)
         {
            processingLog.addMessageLinePlusNewLine(
               SPACE + MessageFormat.format(res.getString("msgDifferentTaxesBeforeAndAfterDistribution"), totalTaxBeforeDistribution, totalTaxAfterDistribution),
               3);
         }
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.writeExceptionToLog(e, "Error Processing invoice = " + invoiceHeader.getInvoiceNumber());
         processingLog.addMessageLinePlusNewLine(
            SPACE + MessageFormat.format(res.getString("msgErrorProcessingInvoice"), invoiceHeader.getInvoiceNumber(), e.getMessage()),
            3);
         // Not rethrown; processVertexBatchControlCompletedTransaction checks this ID after the
         // loop and then fails the batch.
         vbc.setFaillingInvoiceID(invoiceHeader.getID());
      }
   }
   
   /**
    * @param invoiceHeaderID
    * @return invoice total tax
    * @throws ServerArchipelException
    */
   private double getVAT(long invoiceHeaderID) throws ServerArchipelException
   {
      // Sum of total tax over the header's line extra info, used for the before and after check.
      return pdInvoiceLineExtraInfo.getSumTotalTax(invoiceHeaderID);
   }
   
   private IPDInvoiceLineExtraInfo pdInvoiceLineExtraInfo;

   /**
    * Warns in the log when the invoice's route control differs from the one found for the batch
    * ID; invoice types 2 and 4 are exempt, and nothing is stopped.
    */
   private void checkIfInvoicesAreFromCurrentRoute(VertexBatchControl vbc, InvoiceHeader invoiceHeader, ScheduledProcessLogFile processingLog) throws ServerArchipelException
   {
      long routeControlID = pdRouteControlExtraInfo.getRouteControlID(vbc.getBatchID(), 5);
      if (routeControlID != invoiceHeader.getRouteControl().getID() && (invoiceHeader.getInvoiceType() != 2 &&
              invoiceHeader.getInvoiceType() != 4))
      {
         processingLog.addMessageLinePlusNewLine(
            SPACE + MessageFormat.format(res.getString("msgDifferentRoutesOnInvoiceAndBCI"), invoiceHeader.getInvoiceNumber(), vbc.getBatchID()),
            3);
      }
   }

   /**
    * Builds the state, and for non-US customers also the county, from the tax area ID on the
    * invoice's Vertex lines.
    */
   private TaxAuthoritiesDTO getTaxAuthoritiesUS(Country country, List<VertexTransactionLog> vertexTransLogLinesForCurrentInv) throws ServerArchipelException
   {
      // findAny does not fix which line is used when lines carry different tax area IDs.
      Optional<VertexTransactionLog> taxAreaIDOptionalVTL = vertexTransLogLinesForCurrentInv.stream().filter(t -> t.getTaxAreaID() != null).findAny();
      String taxAreaID = taxAreaIDOptionalVTL.isPresent() ? taxAreaIDOptionalVTL.get().getTaxAreaID() : "";
      TaxAuthoritiesDTO taxAuthoritiesUS = new TaxAuthoritiesDTO();
      // No line with a tax area gives an empty string, and an ID of only whitespace also counts as
      // blank; both cases throw.
      if(taxAreaID.isBlank())
      {
         throw  new ServerArchipelException(res.getString("msgTaxAreaIsBlank"));
      }

      // Left-pads to nine characters with zeros: "12345" becomes "    12345" and then "000012345".
      // The replace also turns any inner spaces into zeros.
      if(taxAreaID.length() < 9)
      {
         taxAreaID = String.format("%9s", taxAreaID);
         taxAreaID = taxAreaID.replace(' ','0');
      }
      // US uses the first two characters, so "123456789" gives "12", and only the state is set.
      if ("US".equals(country.getCode()))
      {
         String taxAuthorityCode = taxAreaID.substring(0, 2);
         taxAuthoritiesUS.setState(pdStates.getStateByTaxAuthority(taxAuthorityCode));
      }
      else
      {
         // After padding the ID has at least nine characters, so the length test always holds and
         // the first five are used; for example, "123456789" gives "12345" for both the state and
         // county lookups.
         String taxAuthorityCode = taxAreaID.length() > 6 ? taxAreaID.substring(0, 5) : "";
         taxAuthoritiesUS.setState(pdStates.getStateByTaxAuthority(taxAuthorityCode));
         taxAuthoritiesUS.setCounty(pdCityCounty.getCityCountyByTaxAuthority(taxAuthorityCode));
      }
      return taxAuthoritiesUS;
   }

   /**
    * Deletes all tax records of an invoice header before the distribution rebuild.
    */
   private IPDInvoiceLineTax pdInvoiceLineTax;
   
   private IPDInvoiceLine pdInvoiceLine;

   /**
    * Quotation path: tax records and tax lines are created from this invoice's lines, without
    * first deleting existing taxes and without setting turnover groups, AR details or a header tax
    * status here.
    */
   private void createInvoiceLineTaxFromBCIQuotation(ScheduledProcessLogFile processingLog, VertexBatchControl vbc, HashMap<String, List<VertexTransactionLog>> vertexHashMap, Map.Entry<String, List<VertexTransactionLog>> entry, Long invoiceNr, InvoiceHeader invoiceHeader) throws ServerArchipelException
   {
      try
      {
         VertexCalculateTaxService vertexCalculateTaxService = Main.getBean(VertexCalculateTaxService.class);
         vertexCalculateTaxService.createInvoiceLineTaxRecordsAfterBCI(invoiceHeader, vertexHashMap.get(entry.getKey()), true);
         vertexCalculateTaxService.createInvoiceLinesForTaxAndUpdateInvoiceHeader(vbc.getBatchID(), invoiceHeader);

         processingLog.addMessageLinePlusNewLine(
            MessageFormat.format(res.getString("msgInvoiceIsTaxed"), invoiceNr)
         );
      }
      catch (Exception e)
      {
         ExceptionHandlerServer.writeExceptionToLog(e, "");
         String message = MessageFormat.format(res.getString("msgFailedToCreateInvoiceLineTax"), vbc.getBatchID(), invoiceNr);
         processingLog.addMessageLinePlusNewLine(message, 3);
         // Adds the route ID only when the route stop has a route, followed by the invoice date.
         processingLog.addMessageLinePlusNewLine(
            ((invoiceHeader.getRouteStop().getRoute() != null) ?
               MessageFormat.format(res.getString("msgRouteId"), invoiceHeader.getRouteStop().getRoute().getID()) + ", " : "") +
               MessageFormat.format(res.getString("msgInvoiceDate"), invoiceHeader.getInvoiceDate())

            , 3);

         processingLog.addMessageLinePlusNewLine(
            MessageFormat.format(res.getString("msgVBCFailedToComplete"), vbc.getBatchID()),
            3);
         // Rethrown so the calling loop stops; the caller's catch stores the failing invoice ID it
         // set before this call.
         throw new ServerArchipelException(message);
      }
   }
   /**
    * Tax status updates and route-control lookup for route-control extra info, keyed by batch ID.
    */
   private IPDRouteControlExtraInfo pdRouteControlExtraInfo;

   /**
    * Invoice header lookup by number, line loading, and tax status and error updates.
    */
   private IPDInvoiceHeader pdInvoiceHeader;
   
   /**
    * Used only to put settlement back in progress for a failed distribution batch.
    */
   private IPDRouteControl pdRouteControl;
   
   /**
    * State lookup by tax authority code in getTaxAuthoritiesUS.
    */
   private IPDStates pdStates;
   
   /**
    * County lookup by the five-character tax authority code for non-US customers.
    */
   private IPDCityCounty pdCityCounty;
   
   /**
    * Loads the customer's country before the distribution rebuild.
    */
   private IPDCountry pdCountry;
}
