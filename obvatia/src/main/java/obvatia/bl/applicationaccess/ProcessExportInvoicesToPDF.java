package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Process exports invoices to PDF format.
 */
@Service
@Scope("prototype")
public class ProcessExportInvoicesToPDF implements MethodObject {
    
    /** Space string used for building up messages. */
    private final static String SPACE = " ";
    
    /** ResourceBundle for the messages. */
    protected static ABSResourceBundle res;
    
    /** Needed for having log method. */
    private PlantProcess plantProcess;
    
    /** Setting of the export directory. */
    private String settingExpDir;
    
    /** PersistentObject. */
    private IPDInvoiceHeader pdInvoiceHeader;
    
    /** PersistentObject. */
    private IPDGenericInvoiceHeaderForExport pdInvoiceHeaderForExport;
    
    /** PersistentObject. */
    private IPDPlant pdPlant;
    
    
    /** Plant. */
    private Plant plant;
    
    /** Today's date including time. */
    private Date today = new Date(System.currentTimeMillis());
    
    /** Process log file. */
    private ScheduledProcessLogFile log = null;
        
    /** Used to read the system settings. */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;    
    
    /**
     * Must be called before run, which relies on plant and res set here.
     */
    public void initialize(PlantProcess plantProcess) throws ServerArchipelException {
        this.plantProcess = plantProcess;
        // res is static, so every instance shares it and each initialize reloads it.
        res = ABSResourceBundle.getBundle("ProcessExportInvoicesToPDF_Res");
        plant = plantProcess.getPlant();
        pdPlant.load(plant);
    }

    /**
     * Reads System settings and loads them.
     * 
     * @throws Exception
     *             if any occurs.
     */
    public void readSystemSettings() throws Exception {
        settingExpDir = systemSettingsAndModulesMgr.getStringSettingValue(plant, "PDFEXPORTPATH");
    }

    /**
     * Checks the System Settings.
     * 
     * @throws Exception
     *             if check functionality fails.
     */
    private void checkValueOfSystemSettings() throws Exception {
        // A path that is null, empty or only whitespace counts as not configured.
        if (settingExpDir == null || "".equals(settingExpDir.trim())) {
            log.addMessageLinePlusNewLine(res.getString("msgNoDirectory"), 3);
            // The empty message is intended; the reason has already been written to the log.
            throw new Exception("");
        }
        // Only existence is checked here.
        File directory = new File(settingExpDir + File.separator); 
        if (!directory.exists()) {
            log.addMessageLinePlusNewLine(res.getString("msgDoesNotExist"), 3);
            throw new Exception("");
        }
    }
    
    /**
     * Exports invoices to PDF format.
     * 
     * @throws Exception
     *             if any occurs.
     */
    @AbsTransactional(doCommit = true)
    public void run() throws Exception {
        // Stays -1 when the process has no log job.
        long absLogProcessJobID = -1L;    
      
        // Read before the try block because the log file constructor needs it.
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plant);
        
        try {
            AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
            if (absLogProcessJob != null) absLogProcessJobID = absLogProcessJob.getID();

            // Create log file
            log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),
                    ABSStringUtils.getTimestampToString(plantProcess.getLastRun()),
                    absLogProcessJobID, settingLogDestination);

            // Read system setting
            this.readSystemSettings();
            // Check setting value
            this.checkValueOfSystemSettings();

            //start SendReportsFromServer for PDF builder
            SendReportsFromServer sendReports = Main.getBean(SendReportsFromServer.class);
            // Initialize with the working directory and the PDF format!
            sendReports.initialize(settingExpDir, 1);
            
            //check connection to the reportserver
            if (!sendReports.testConnection()){
                log.addMessageLinePlusNewLine(res.getString("msgErrorConnectingReportServer"), 3);
                throw new Exception("");
            }

            // Load the collection of invoices to export to PDF
            long count = pdInvoiceHeaderForExport.getInvoicesForExportToPDF(sendReports,plantProcess.getPlant().getID(), this);
            // Checks if there are invoices to export
            if (count == 0) {
                // Finding no invoices is treated as a failure, so the run stops and also logs
                // msgStopped.
                log.addMessageLinePlusNewLine(res.getString("msgNoInvoices"), 3);
                throw new Exception("");
            }    
        }
        catch (Exception ex) {
            // Every failure above lands here, including the empty-message exceptions thrown after
            // a specific message was logged, so the log shows the cause and then msgStopped before
            // the exception is rethrown. The log is null if creating it failed.
            if (log != null) log.addMessageLinePlusNewLine(res.getString("msgStopped"), 3);
            throw ex;
        }
        finally {
            try {
                // The log is null if creating it failed. Errors from end() are only logged, so
                // they cannot replace the exception already thrown from the try block.
                if (log != null) log.end();
            }
            catch (Exception ex){
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }    
        }
        // Reached only when the run succeeds; on the exception path the rethrow skips this, so the
        // ended log stays in the field.
        log = null;
    }

    /**
     * Exports the PDF file of an invoice.
     * 
     * @param sendReports
     *            SendReports object
     * @param ih
     *            InvoiceHeader object
     */
    public void exportInvoice(SendReportsFromServer sendReports, InvoiceHeader ih) {
        String errStr = null;
        try { 
            // Create a report for the invoice
            errStr = res.getString("msgPDFNotExp");

            if (createPDFFile(sendReports, ih) == null) {
                throw new ServerArchipelException(errStr);
            }

            // Set the export date to today
            pdInvoiceHeader.updateColumn("INVOICEHEADER", "EXPORTITELLA", ih.getID(), today);
            
            // Write a line in the log file
            log.addMessageLinePlusNewLine(res.getString("InvoiceNumber") + SPACE + ih.getInvoiceNumber() + SPACE
                    + res.getString("msgPDFCreated"));
        }
        // Error handling
        catch (Exception ex) {
            // Failures are logged per invoice and never rethrown to the caller.
            try {
                log.addMessageLinePlusNewLine(res.getString("InvoiceNumber")+SPACE+ih.getInvoiceNumber()+SPACE+errStr, 3);
            } catch (ServerArchipelException e) {
                ExceptionHandlerServer.handleWithLogOnly(e, "");
            }    
        }
    }
    /**
     * Creates an Archipel ReportParam object.
     * 
     * @param ih
     *            InvoiceHeader object
     * @return the report run id, or -1 if the creation failed
     */
    private long createReportParamForInvoice(InvoiceHeader ih) {
        // Returned as -1 when the report parameters could not be created.
        long reportRunId = -1;
        try {
            //create the ReportParam object needed by the report
            List<ReportParam> params = new ArrayList<ReportParam>();
            ReportParam rp = new ReportParam(ih.getID(), 0);
            params.add(rp);
            reportRunId = Main.getBean(ReportParamCreator.class).createReportParams(params);
        }
        catch(Exception e){
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        }
        return reportRunId;
    }
    
    
    
    /**
     * Create PDF file.
     * 
     * @param sendReports
     *            SendReports object
     * @param ih
     *            InvoiceHeader object
     * @throws ServerArchipelException
     *             If any occours
     */
    private String createPDFFile(SendReportsFromServer sendReports, InvoiceHeader ih) throws ServerArchipelException {
        Customer cust = ih.getCustomer();
        long reportRunID = -1;
        String languageCode = "";
        // The customer's language wins. Without a customer, the plant's language is used, or the
        // plant of the invoice business unit when no plant is set.
        if (plant != null)
            languageCode = (cust == null) ? plant.getLanguage().getCode() : cust.getLanguage().getCode();
        else
            languageCode =
                    (cust == null) ? ih.getInvoiceBusinessUnit().getPlant().getLanguage().getCode() : cust.getLanguage()
                            .getCode();
        int type =
                SendReportsFromServer.getInvoiceType(ih.getID(), ih.getParentInvoiceHeaderID(), ih
                        .getInvoiceFrequency()
                        .getInvoiceFrequencyNumber(), false);
        try {
            String fileName = null;
            
            // Type 1 uses the consolidated export, 4 the periodical, 3 the US direct export; every
            // other value uses the EU direct export.
            switch (type) {
                case 1:
                    // build the report calling the ReportServer API       
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReports.exportConsolidatedInvoice(ih, reportRunID, languageCode);
                    break;
                case 4:
                    // build the report calling the ReportServer API       
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReports.exportPeriodicalInvoice(ih, reportRunID, languageCode, false);
                    break;
                case 3:
                    // build the report calling the ReportServer API       
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReports.exportDirectInvoiceUS(ih, reportRunID, languageCode, true);
                    break;
                default:
                    // build the report calling the ReportServer API       
                    reportRunID = createReportParamForInvoice(ih);
                    fileName = sendReports.exportDirectInvoiceEU(ih, reportRunID, languageCode, true);
                    break;
     
            }
            
           return fileName;
        }
        catch(Exception ex){
            // The exception is handled here; the caller reads null as not exported.
            ExceptionHandlerServer.handle(ex);
            return null;
        }
        
        
    }

}
