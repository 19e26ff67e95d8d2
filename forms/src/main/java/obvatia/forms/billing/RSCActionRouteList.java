/*
 * Runs the route-list action for the routes selected in a route status control table. It checks
 * optimization status and zero-numbered stops, cleans up not visited and bring stops, and marks
 * routes as printed. It then prints the route list and any order forms, triggers server-side
 * linking and relinking, shows a log of skipped routes and starts soil-ticket printing. Server
 * settings and module flags are read once at construction and steer every later step. The selected
 * routes pass through as one list, routeControlsToBePrinted, which the zero-stop check fills and
 * each later step reads.
 */
package obvatia.forms.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class RSCActionRouteList {

    /**
     * Source of all dialog titles, messages and log texts below; each key is looked up when its
     * message is built.
     */
    private ABSResourceBundle resActionRouteList = ABSResourceBundle.getBundle("RouteStatusControl_Res");

    /**
     * Read once in the constructor, so later changes on the server are not seen by this instance.
     * Non-zero delete and bring-stop values enable their cleanups, while the delivery-scan value
     * enables relinking only when it is 0.
     */
    private int settingDeleteNotVisitedStops;
    private int settingActionForBringStops;
    private int settingDeliveryScanOnRoutePrint;

    /**
     * Fixed for the lifetime of the instance. In the per-route path hasInternalCalc suppresses the
     * zero-stop prompt, and combinedRouteLogistics switches to the combined-route paths when a
     * main route control is given.
     */
    private boolean settingScanByRoute;
    private boolean settingASCIIOrderForm;
    private boolean settingRouteListPrintAllDelNotes;
    private boolean hasInternalCalc;
    private boolean combinedRouteLogistics;

    private static final String SPACE = " ";
    private static final String NEWLINE = "\n";

    /**
     * Owning table; it supplies the selected routes, the plant view flag, the serviced plant ID,
     * the parent frame and the parent for dialogs.
     */
    private RouteStatusControlTable parentRouteStatusControlTable;
    /**
     * Replaced by a new dialog each time skipped routes are reported; null until then.
     */
    JGenerationProgress progressDlg;

    /**
     * Constructor.
     *
     * @param parentRouteStatusControlTable the instance of RouteStatusControlTable
     */
    public RSCActionRouteList(RouteStatusControlTable parentRouteStatusControlTable) {
        this.parentRouteStatusControlTable = parentRouteStatusControlTable;

        // Settings are taken at construction, so a new instance is needed to see changed server
        // values.
        readSystemSettingsAndModules();
    }

    /**
     * Read the settings and modules.
     */
    private void readSystemSettingsAndModules() {
        // Each value comes from the application server once; the instance keeps this snapshot.
        this.settingDeleteNotVisitedStops = ProxyAppServer.getInstance().getIntegerSettingValue("DELETENOTVISITEDSTOPS");
        this.settingActionForBringStops = ProxyAppServer.getInstance().getIntegerSettingValue("ACTIONFORBRINGSTOPS");
        this.settingDeliveryScanOnRoutePrint = ProxyAppServer.getInstance().getIntegerSettingValue("DELIVERYSCANONROUTEPRINT");
        this.settingScanByRoute = ProxyAppServer.getInstance().getBooleanSettingValue("SCANBYROUTE");
        this.settingASCIIOrderForm = ProxyAppServer.getInstance().getBooleanSettingValue("ASCIIPRINTORDERFORM");
        this.settingRouteListPrintAllDelNotes = ProxyAppServer.getInstance().getBooleanSettingValue("ROUTELISTPRINTALLDELNOTES");
        this.hasInternalCalc = ProxyAppServer.getInstance().hasModule(ABSModules.INTERNALCALC);
        this.combinedRouteLogistics = ProxyAppServer.getInstance().hasModule(ABSModules.COMBINEDROUTELOGISTICS);
    }

    /**
     * A positive mainRouteControlID names the main route of a combined route; the no-argument
     * overload passes -1 to mean none. Steps run in a fixed order: confirm optimization, filter
     * zero-stop routes, remove not visited stops, handle bring stops, mark printed, print, then
     * the server follow-ups, the skipped-routes log and soil tickets.
     */
    public void actionRouteList(long mainRouteControlID) {
        // True when the table does not show routes created for the current plant; in that mode
        // stop removal and the printed flag are skipped and the current business unit is passed to
        // the report.
        boolean paramOnlyForInternalBU = !this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant();

        ArrayList<RouteControl> routeControlsToBePrinted = new ArrayList<>();
        ArrayList<RouteControl> routeControls = this.parentRouteStatusControlTable.getSelectedRoutes();
        StringBuilder listOfRoutesForLog = new StringBuilder();
        RouteControl mainRouteControl = null;
        // If loading the main route fails, the error is shown and mainRouteControl stays null, so
        // the zero-stop check falls back to the per-route path.
        if (mainRouteControlID > 0) {
            try {
                mainRouteControl = ProxyAppServer.getInstance().getDeliveryMgr().getMainRouteControlForRouteList(mainRouteControlID);
            } catch (ServerArchipelException e) {
                ExceptionHandler.handle(e);
            }
        }

        // Returning here leaves everything unchanged, since nothing has been written yet.
        if (!this.isRouteOptimizationAccepted(paramOnlyForInternalBU, mainRouteControl, routeControls)) {
            return;
        }

        try {
            // A server failure while counting zero-numbered stops is reported and ends the action
            // before any stop is changed or anything is printed.
            this.checkStopsWithNumberZero(routeControlsToBePrinted, routeControls, listOfRoutesForLog, mainRouteControl);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
            return;
        }

        //Remove not visited stops
        if (this.settingDeleteNotVisitedStops != 0 && !paramOnlyForInternalBU) {
            // Any failure, including an interruption while waiting for the removal thread, ends
            // the action before bring stops are handled, routes are flagged or anything is
            // printed.
            try {
                List<StopVO> allStops = this.retrieveAllNotVisitedStops(routeControlsToBePrinted);
                this.removeNotVisitedStops(allStops);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
                return;
            }
        }

        // Runs after the not visited stops are removed, against the state that removal left; it
        // reports its own errors and never stops the action.
        cancelOrDeleteStopWithNoDelivery(routeControlsToBePrinted);

        // The printed flag is set before printing, so a failure during printing still leaves these
        // routes marked as printed.
        if (!paramOnlyForInternalBU) {
            Iterator<RouteControl> it = routeControlsToBePrinted.iterator();
            while (it.hasNext()) {
                RouteControl rc = it.next();
                this.updateRouteControlListPrinted(rc);
            }
        }

        // Order forms are printed inside this call too; its errors are shown in a dialog and the
        // steps below still run.
        this.doPrintRouteList(routeControlsToBePrinted, mainRouteControlID);

        this.linkStraigthEvenReturnRecords(routeControlsToBePrinted);

        this.doRelinkOutStandingDeliveryScans(routeControlsToBePrinted);

        // The dialog appears only when some routes were left out at a zero-stop prompt.
        this.initializeProgressDlg(listOfRoutesForLog.toString());

        // Soil tickets are produced on a separate thread, so this method may return before they
        // are done.
        this.createSoilTicket(this.getRouteControlsWithPrintSoil(routeControlsToBePrinted));
    }

    /**
     * Returns false to cancel the whole action. The check applies only outside internal-BU mode
     * and only when the external route optimizing module is installed. With a main route, status 1
     * blocks with an error. Otherwise the user is asked once if any selected route has status 1.
     */
    private boolean isRouteOptimizationAccepted(boolean paramOnlyForInternalBU, RouteControl mainRouteControl, List<RouteControl> routeControls) {
        if (!paramOnlyForInternalBU && ProxyAppServer.getInstance().hasModule(ABSModules.EXTROUTEOPTIMIZING)) {
            if (mainRouteControl != null) {

                // Optimizing status 1: optimization not yet completed
                if (mainRouteControl.getOptimizingStatus() == 1) {
                    JOptionPane.showMessageDialog(this.parentRouteStatusControlTable, this.resActionRouteList.getString("msgRouteOptimizationNotCompleted"), this.resActionRouteList.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                boolean showMessage = routeControls.stream().anyMatch(rc -> rc.getOptimizingStatus() == 1);
                // Only an explicit No cancels; closing the dialog returns CLOSED_OPTION, which
                // lets the action go on.
                if (showMessage && JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this.parentRouteStatusControlTable, this.resActionRouteList.getString("lblValidStatusOpt"), this.resActionRouteList.getString("Question"), JOptionPane.YES_NO_OPTION)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fills routeControlsToBePrinted with the routes allowed to print and appends one log line per
     * rejected route to listOfRoutesForLog. Server errors in the per-route path propagate to the
     * caller, which stops the action.
     */
    private void checkStopsWithNumberZero(ArrayList<RouteControl> routeControlsToBePrinted, ArrayList<RouteControl> routeControls, StringBuilder listOfRoutesForLog, RouteControl mainRouteControl)
            throws ServerArchipelException {
        // In the combined path only the first selected route is queued, so at least one route must
        // be selected.
        if (this.combinedRouteLogistics && mainRouteControl != null) {

            if (this.askNumberZeroStopsForCombinedRoute(mainRouteControl, listOfRoutesForLog)) {
                routeControlsToBePrinted.add(routeControls.get(0));
            }
        } else {
            Iterator<RouteControl> it = routeControls.iterator();

            //Get the number of stops with stop number 0 for all routes in a single call when IC is not installed
            Map<Long, Integer> zeroStopsRoutes = new HashMap<>();
            // With internal calc installed the map stays empty, so every route counts as having no
            // zero stops and is queued without asking.
            if (!this.hasInternalCalc) {
                zeroStopsRoutes = ProxyAppServer.getInstance().getDeliveryMgr().getNumberZeroStopsRoute(routeControls.stream().map(PersistentObject::getID).collect(Collectors.toList()));
            }

            while (it.hasNext()) {
                RouteControl rc = it.next();
                // Routes missing from the server's map count as having 0 zero-numbered stops.
                int nrStopsZero = zeroStopsRoutes.getOrDefault(rc.getID(), 0);
                if (nrStopsZero > 0) {
                    // One prompt per affected route. For example, 3 routes with 0, 2 and 5 zero
                    // stops give two prompts; answering Yes then No queues the first two routes
                    // and logs the third.
                    int ret = JOptionPane.showConfirmDialog(this.parentRouteStatusControlTable, this.resActionRouteList.getString("msgStopsWithZero") + SPACE + nrStopsZero + SPACE + this.resActionRouteList.getString("msgStopsWithZero2"), this.resActionRouteList.getString("Question"), JOptionPane.YES_NO_OPTION);
                    if (ret == JOptionPane.YES_OPTION) {
                        routeControlsToBePrinted.add(rc);
                    } else {
                        listOfRoutesForLog.append(this.resActionRouteList.getString("msgRouteNumber") + SPACE + rc.getRoute().getRouteNumber() + SPACE + this.resActionRouteList.getString("msgContains") + SPACE + nrStopsZero + SPACE + this.resActionRouteList.getString("NotCreated") + NEWLINE);
                    }
                } else {
                    routeControlsToBePrinted.add(rc);
                }
            }
        }
    }

    /**
     * Returns true to print the combined route. It returns false when the user declines or the
     * server call fails; in the failure case nothing is logged.
     */
    private boolean askNumberZeroStopsForCombinedRoute(RouteControl mainRouteControl, StringBuilder routesMessage) {
        try {
            Map<RouteControl, Integer> zeroNumberStops = ProxyAppServer.getInstance().getDeliveryMgr().getNumberZeroStopsForCombinedRoute(mainRouteControl.getID());

            if (zeroNumberStops.isEmpty()) {
                return true;
            }

            // The prompt shows the total over all routes of the combined route; for example,
            // counts 2 and 3 show 5.
            int ret = JOptionPane.showConfirmDialog(this.parentRouteStatusControlTable, this.resActionRouteList.getString("msgStopsWithZero") + SPACE + zeroNumberStops.entrySet().stream().mapToInt(e -> e.getValue()).sum() + SPACE + this.resActionRouteList.getString("msgStopsWithZero2"), this.resActionRouteList.getString("Question"), JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION) {
                return true;
            } else {
                // Declining logs one line per route with its route number, plant code and
                // zero-stop count.
                zeroNumberStops.forEach((k, v) -> routesMessage.append(this.resActionRouteList.getString("msgRouteNumber") + SPACE + k.getRoute().getRouteNumber() + SPACE + this.resActionRouteList.getString("msgPlant") + SPACE + k.getPlant().getCode() + SPACE + this.resActionRouteList.getString("msgContains") + SPACE + v + SPACE + this.resActionRouteList.getString("NotCreated") + NEWLINE));
            }
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }

        return false;
    }

    /**
     * This methods performs action for route list.
     *
     * ------------------------------------------------------------------------
     */
    public void actionRouteList() {
        // -1 selects the per-route zero-stop check and one report parameter per route.
        this.actionRouteList(-1);
    }

    /**
     * Loads the not visited stops of the given route controls.
     *
     * @param routeControlsToBePrinted
     * @return List<StopVO>
     * @throws ServerArchipelException
     */
    private List<StopVO> retrieveAllNotVisitedStops(List<RouteControl> routeControlsToBePrinted) throws ServerArchipelException {
        // Only stops whose routeStopType differs from 1 are loaded for the given routes; the route
        // IDs are boxed into a Long list for the server call.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("routeStopType", SelectionCriteria.NOT_EQUALS, Integer.valueOf(1), 9);
        return ProxyAppServer.getInstance().getBillingMgr().getStopsForRCList(sc, routeControlsToBePrinted.stream().mapToLong(PersistentObject::getID).collect(ArrayList::new, ArrayList::add, ArrayList::addAll));
    }

    /**
     * Keeps the routes whose route is flagged to print soil tickets, in their original order.
     */
    private ArrayList<RouteControl> getRouteControlsWithPrintSoil(ArrayList<RouteControl> routeControlsToBePrinted) {
        ArrayList<RouteControl> routeControlsWithPrintSoil = new ArrayList<RouteControl>();

        Iterator<RouteControl> it = routeControlsToBePrinted.iterator();
        while (it.hasNext()) {
            RouteControl rc = it.next();
            if (rc.getRoute().isPrintSoilTicket()) {
                routeControlsWithPrintSoil.add(rc);
            }
        }

        return routeControlsWithPrintSoil;
    }

    private void updateRouteControlListPrinted(RouteControl rc) {
        // The flag is set locally before the server update. If the update fails, the error is
        // reported, the local flag stays true and the remaining routes are still processed.
        rc.setRouteListPrinted(true);
        try {
            ProxyAppServer.getInstance().getBillingMgr().updateRouteControlRouteListPrinted(rc.getID());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Runs only when the table shows routes created for the current plant and at least one route
     * is flagged; the thread is started and not joined.
     */
    private void createSoilTicket(ArrayList<RouteControl> routeControlsWithPrintSoil) {
        if (this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant() && (routeControlsWithPrintSoil != null && !routeControlsWithPrintSoil.isEmpty())) {
            try {
                new CreateSoilTicketThread(this.parentRouteStatusControlTable, routeControlsWithPrintSoil).start();
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
    }

    private void doRelinkOutStandingDeliveryScans(ArrayList<RouteControl> routeControlsToBePrinted) {
        // Relinks outstanding delivery scans only in the current-plant view, with scan by route on
        // and the delivery-scan setting at 0.
        if (this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant() && this.settingScanByRoute && this.settingDeliveryScanOnRoutePrint == 0) {
            try {
                ProxyAppServer.getInstance().getDeliveryMgr().relinkOutStandingDelScansForAllRoutes(routeControlsToBePrinted);
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
        }

    }

    /**
     * An empty string means no route was skipped, so no dialog is shown. The text is filled first,
     * and endProcess is called before the dialog is made visible and kept on top.
     */
    private void initializeProgressDlg(String listOfRoutes) {
        if (listOfRoutes != null && listOfRoutes.length() > 0) {
            this.progressDlg = new JGenerationProgress(this.resActionRouteList.getString("msgProcessingOfRoutes"), false, false);
            this.progressDlg.setSize(600, 250);
            this.progressDlg.startProcess();
            this.progressDlg.setMessage("\n");
            this.progressDlg.setMessage(this.resActionRouteList.getString("msgProcessingOfRoutes"));
            this.progressDlg.setMessage("------------------------------------------------");
            this.progressDlg.setMessage(listOfRoutes);
            this.progressDlg.endProcess();
            this.progressDlg.setVisible(true);
            this.progressDlg.setAlwaysOnTop(true);
        }
    }

    private void cancelOrDeleteStopWithNoDelivery(ArrayList<RouteControl> routeControlsToBePrinted) {
        if (this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant()) {
            try {
                // Skipped when the delete setting is 4 or the bring-stop action is 0. Otherwise
                // the server handles bring stops with no delivery using the action code and the
                // warning texts, and returns stops for follow-up; only action 3 asks the user
                // about them.
                if (this.settingDeleteNotVisitedStops != 4 && this.settingActionForBringStops != 0) {

                    ArrayList<Stop> stopList = ProxyAppServer.getInstance().getBillingMgr().cancelBringStopNoDelivery(routeControlsToBePrinted, this.resActionRouteList.getString("wrgStop"), this.resActionRouteList.getString("wrgForCustomer"), this.resActionRouteList.getString("wrgMessageDeliverStop"), this.settingActionForBringStops);

                    if (this.settingActionForBringStops == 3 && (stopList != null && !stopList.isEmpty())) {
                        this.processCancelOrDeleteStopWithNoDelivery(stopList);
                    }
                }

            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }

    }

    private void processCancelOrDeleteStopWithNoDelivery(ArrayList<Stop> stopList) throws ServerArchipelException {
        // Iterates over a shallow copy so that stops can be removed from stopList inside the loop
        // without a ConcurrentModificationException.
        ArrayList<Stop> temp = (ArrayList<Stop>) stopList.clone();
        Iterator<Stop> it = temp.iterator();

        RSCJ3ButtonDialog dlg = null;

        // The first pass always runs because dlg is null; after that the loop goes on while stops
        // remain and the dialog's selection is not set. Each shown stop is removed from stopList.
        // With 5 stops and the selection set on the second dialog, stops 3 to 5 are left.
        while (((it.hasNext()) && (dlg != null) && (!dlg.isSelected())) || (dlg == null)) {
            Stop stop = it.next();

            if (dlg == null) {
                dlg = new RSCJ3ButtonDialog(parentRouteStatusControlTable.getParentFrame());
            }

            dlg.setSize(600, 180);
            dlg.setStop(stop);
            dlg.setVisible(true);

            stopList.remove(stop);
        }

        // The remaining stops are cancelled or deleted in one call using the last dialog option: 0
        // does nothing, 1 passes true and any other value passes false. stopList must not be empty
        // on entry, since the first pass calls next unconditionally.
        if ((!stopList.isEmpty() && (dlg.getOption() != 0))) {
            ProxyAppServer.getInstance().getBillingMgr().cancelOrDeleteStop(stopList, dlg.getOption() == 1);
        }
    }

    /**
     * Blocks until removal is finished by joining the worker thread, so later steps see its
     * result; an interruption propagates to the caller.
     */
    private void removeNotVisitedStops(List<StopVO> allStops) throws InterruptedException {
        if (allStops.isEmpty()) {
            return;
        }

        // Value 2 asks first and removes only on Yes; values 1, 3 and 4 remove without asking; any
        // other value does nothing. The setting value is passed on to the thread.
        if (this.settingDeleteNotVisitedStops == 2) {
            int ret = JOptionPane.showConfirmDialog(this.parentRouteStatusControlTable, this.resActionRouteList.getString("msgStopsNotVisited"), this.resActionRouteList.getString("Question"), JOptionPane.YES_NO_OPTION);

            if (ret == JOptionPane.YES_OPTION) {
                ThreadRemoveNotVisitedStops thread = new ThreadRemoveNotVisitedStops(allStops, this.settingDeleteNotVisitedStops);
                thread.start();
                thread.join();
            }
        } else if (this.settingDeleteNotVisitedStops == 1 || this.settingDeleteNotVisitedStops == 3 || this.settingDeleteNotVisitedStops == 4) {
            ThreadRemoveNotVisitedStops thread = new ThreadRemoveNotVisitedStops(allStops, this.settingDeleteNotVisitedStops);
            thread.start();
            thread.join();
        }
    }

    /**
     * This method does the print of route list.
     *
     * ------------------------------------------------------------------------
     * @param routeControlsToBePrinted
     */
    private void doPrintRouteList(ArrayList<RouteControl> routeControlsToBePrinted, long mainRouteControlID) {
        // Every failure in here, in the route list or the order forms, is caught at the end and
        // shown in an error dialog; a failure in the route list skips the order forms.
        try {
            String compName = ProxyAppServer.getInstance().getCompanyShortName();

            boolean isBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(compName);
            boolean isNAF = CustomerCode.NAF.getCode().equalsIgnoreCase(compName);
            String plantCode = ABSSettings.getCurrentBusinessUnit().getPlant().getCode();
            // The EDE report file is used only for this plant code together with the BNL company
            // code.
            boolean isEDEforBNL = "161".equals(plantCode) && isBNL;

            // The current language is used when it translates descriptions, otherwise the current
            // plant's language; the full Language is then loaded by ID for its code.
            long languageId = ABSSettings.getCurrentLanguage().isTranslateDescription() ? ABSSettings.getCurrentLanguage().getID() : ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage().getID();
            Language language = (Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(languageId, Language.class);

            ReportEngineNew ren = isEDEforBNL ? new ReportEngineNew("RouteList.EDE.rpt") : new ReportEngineNew("RouteList.rpt");

            List<ReportParam> parameters = new ArrayList<ReportParam>();
            ReportParam rp = null;
            ArrayList<RouteControl> routeControlsForOrderForm = new ArrayList<RouteControl>();


            // Builds the route-list parameters and, in the same pass, collects the routes whose
            // route asks for order forms.
            boolean atLeastOne = this.hasRouteControlsForOrderForm(routeControlsToBePrinted, parameters, routeControlsForOrderForm, mainRouteControlID);

            this.doPrintConfiguredRouteList(routeControlsToBePrinted, language, ren, parameters, atLeastOne, mainRouteControlID);

            Workstation ws = ABSSettings.getWorkstationSettings();
            // Order forms need at least one flagged route and a non-zero workstation print
            // setting; the ASCII setting takes precedence over the NAF and report paths.
            if ((!routeControlsForOrderForm.isEmpty()) && (ws.getPrintOrderForm() != 0)) {
                if (this.settingASCIIOrderForm) {
                    ProxyAppServer.getInstance().getCustomerMgr().printASCIIOrderForm(routeControlsForOrderForm);
                } else {
                    if (isNAF) {
                        ren = new ReportEngineNew("OrderForm.rpt");
                        // The report engine is used here only to resolve the configured printer
                        // for the XML order form.
                        PrintingEngineManager.getInstance().setPrintConfiguration(ren, ren.getReportFileName(), ws);
                        String printerLocation = ren.getPrinterName();
                        this.printXMLOrderForm(routeControlsForOrderForm, printerLocation);
                    } else {
                        Iterator<RouteControl> it2 = routeControlsForOrderForm.iterator();
                        ArrayList<Customer> customers = new ArrayList<>();
                        // A fresh list, so the order-form parameters do not mix with the
                        // route-list ones already stored.
                        parameters = new ArrayList<ReportParam>();
                        // k numbers the parameters across all routes; for example, two routes with
                        // 2 and 3 customers give 1 to 5.
                        int k = 1;
                        atLeastOne = false;
                        RouteControl rc2;
                        while (it2.hasNext()) {

                            rc2 = it2.next();

                            ArrayList<Customer> customersForThisRC = ProxyAppServer.getInstance().getCustomerMgr().getCustomersToPrintOrderForm(rc2);

                            // Customers are collected across routes without removing duplicates,
                            // and the total count decides the language below.
                            customers.addAll(customersForThisRC);

                            Iterator<Customer> it = customersForThisRC.iterator();

                            Customer c;
                            while (it.hasNext()) {

                                c = it.next();

                                long id = c.getID();

                                // Each parameter carries the customer ID, the route's driving date
                                // and route ID, customer codes and name, and the current business
                                // unit ID.
                                rp = new ReportParam(id, k++);
                                rp.setDateValue1(rc2.getDrivingDate());
                                rp.setNumber1Value(c.getTdcCode());
                                rp.setNumber2Value(rc2.getRoute().getID());
                                rp.setNumber4Value(c.getIlnNumber());
                                rp.setStringValue2(c.getExtraname1());
                                rp.setNumber5Value(ABSSettings.getCurrentBusinessUnit().getID());

                                parameters.add(rp);
                                atLeastOne = true;
                            }
                        }

                        if (atLeastOne) {
                            this.doPrintOrderForm(parameters, ws, this.getLanguageCode(language, customers));
                        }
                    }
                }
            }

        } catch (Exception e) {
            ExceptionHandler.handleWithDialog(e, this.resActionRouteList.getString("Error"));
        }
    }

    /**
     * Uses the customer's language only when exactly one customer entry was collected; the same
     * customer on two routes counts as two and falls back. A missing customer language also falls
     * back to the given language.
     */
    private String getLanguageCode(Language language, ArrayList<Customer> customers) {
        String lang2Code = null;
        //Initialize here to report language to print on order forms only if exactly one customer is served on selected routes!
        if (customers != null && customers.size() == 1) {
            lang2Code = this.getLanguageCodeForCustomer(customers.get(0));
        }

        if (lang2Code == null) {
            lang2Code = language.getCode();
        }

        return lang2Code;
    }

    /**
     * Returns true when routeControlsToBePrinted is non-empty. With mainRouteControlID at 0 or
     * above, only the first parameter is kept, so 3 routes give 1 parameter, while -1 gives 3.
     * Under combined route logistics with a positive ID, that parameter holds the main route
     * control ID instead of the route's own ID.
     */
    private boolean hasRouteControlsForOrderForm(ArrayList<RouteControl> routeControlsToBePrinted, List<ReportParam> parameters, ArrayList<RouteControl> routeControlsForOrderForm, long mainRouteControlID) {
        boolean atLeastOne = false;
        Iterator<RouteControl> ite = routeControlsToBePrinted.iterator();
        RouteControl rc;
        while (ite.hasNext()) {
            rc = ite.next();
            ReportParam rp;
            if (this.combinedRouteLogistics && mainRouteControlID > 0) {
                rp = new ReportParam(mainRouteControlID);
            } else {
                rp = new ReportParam(rc.getID());
            }

            // -1 in the current-plant view, otherwise the current business unit ID; the same rule
            // fills the report's internal BU parameter.
            rp.setNumber5Value(!this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant() ? ABSSettings.getCurrentBusinessUnit().getID() : -1);
            rp.setNumber6Value(this.parentRouteStatusControlTable.getSelectedServicedPlantID());
            if (mainRouteControlID < 0 || !atLeastOne) {
                parameters.add(rp);
            }

            atLeastOne = true;
            // Every queued route is checked for order forms, even when its parameter was not
            // added.
            if (rc.getRoute().getPrintOrderForm() != 0) {
                routeControlsForOrderForm.add(rc);
            }
        }
        return atLeastOne;
    }

    /**
     * Prints nothing when no route was queued. The parameters are stored on the server, and the
     * returned run ID is passed to the report with the language code and the settings.
     */
    private void doPrintConfiguredRouteList(ArrayList<RouteControl> routeControlsToBePrinted, Language language, ReportEngineNew ren, List<ReportParam> parameters, boolean atLeastOne, long mainMixedRouteControlID) throws Exception {
        if (atLeastOne) {
            long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

            boolean isLST = CustomerCode.LST.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getCompanyShortName());

            ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
            ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
            ren.setParameter("{?PARAM_PRINT_ALL_DELNOTES}", String.valueOf(this.settingRouteListPrintAllDelNotes));
            ren.setParameter("{?PARAM_INTERNALBU_ID}", String.valueOf(!this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant() ? ABSSettings.getCurrentBusinessUnit().getID() : -1L));
            ren.setParameter("{?PARAM_PROCESSINGPLANT_ID}", String.valueOf(this.parentRouteStatusControlTable.getSelectedServicedPlantID()));
            // Y only when combined route logistics is installed and a positive main route control
            // ID was given.
            ren.setParameter("{?PARAM_SHOWCOMPLETEROUTE}", this.combinedRouteLogistics && mainMixedRouteControlID > 0 ? "Y" : "N");

            // For LST the print goes through a separate path chosen by route count.
            if (isLST) {
                this.doPrintRouteListForLST(routeControlsToBePrinted, ren);
            } else {
                PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, "RouteStatusControl", true, ren.getNoOfCopies(), ABSSettings.getWorkstationSettings());
            }
        }
    }

    /**
     * Stores the order-form parameters on the server and prints with the report run ID, plant
     * details and fixed ranges; the printer setup comes from the given workstation.
     */
    private void doPrintOrderForm(List<ReportParam> parameters, Workstation ws, String lang2Code) throws Exception {
        ReportEngineNew ren = new ReportEngineNew("OrderForm.rpt");
        long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
        ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

        // The null street, phone and fax are replaced on this plant object itself, so they remain
        // empty strings after the call.
        Plant plant = ABSSettings.getCurrentBusinessUnit().getPlant();

        // Replace missing street, phone and fax of the plant by empty values
        if (plant.getAddress().getStreet() == null) {
            plant.getAddress().setStreet("");
        }
        if (plant.getPhoneNo() == null) {
            plant.setPhoneNo("");
        }
        if (plant.getFaxNo() == null) {
            plant.setFaxNo("");
        }

        // City, zip code and state are passed as loaded, without the empty-string replacement.
        ren.setParameter("{?PARAM_PLANT}", plant.getName());
        ren.setParameter("{?PARAM_PLANT_CITY}", plant.getAddress().getCity());
        ren.setParameter("{?PARAM_PLANT_ZIPCODE}", plant.getAddress().getZipCode());
        ren.setParameter("{?PARAM_PLANT_STATE}", plant.getAddress().getState());
        String hlpStr = "";
        if (plant.getAddress().getStreet() != null) {
            hlpStr = plant.getAddress().getStreet();
        }
        ren.setParameter("{?PARAM_PLANT_ADDRESS}", hlpStr);
        hlpStr = "";
        if (plant.getPhoneNo() != null) {
            hlpStr = plant.getPhoneNo();
        }
        ren.setParameter("{?PARAM_PLANT_PHONE}", hlpStr);
        hlpStr = "";
        if (plant.getFaxNo() != null) {
            hlpStr = plant.getFaxNo();
        }
        ren.setParameter("{?PARAM_PLANT_FAX}", hlpStr);

        // Full department and distribution point ranges
        ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(0));
        ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(999999));
        ren.setParameter("{?PARAM_MIN_DISTRIBUTIONPOINT}", String.valueOf(0));
        ren.setParameter("{?PARAM_MAX_DISTRIBUTIONPOINT}", String.valueOf(999999));

        ren.setParameter("{?PARAM_PAGE_PER_DEPARTMENT}", String.valueOf(false));
        ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(lang2Code));
        ren.setParameter("{?PARAM_DISTRIBUTIONPOINT_ID}", String.valueOf(-1));
        ren.setParameter("{?PARAM_PRINTDELIVERYDATE}", String.valueOf(true));

        PrintingEngineManager.getInstance().doPrintConfigured(ren, "OrderForm.rpt", 0, "RouteStatusControl", false, ren.getNoOfCopies(), ws);
    }

    /**
     * Returns null when the customer has no language or the lookup fails; the failure is only
     * logged, so the caller falls back without a dialog.
     */
    private String getLanguageCodeForCustomer(Customer customer) {
        String lang2 = null;
        long idOneCust = customer.getID();
        try {
            Language oneLang = ProxyAppServer.getInstance().getCustomerMgr().getLanguageForCustomer(idOneCust);
            if (oneLang != null) {
                lang2 = oneLang.getCode();
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, this.resActionRouteList.getString("Error"));
        }

        return lang2;
    }

    private void doPrintRouteListForLST(ArrayList<RouteControl> routeControlsToBePrinted, ReportEngineNew ren) throws Exception {
        // A single route prints with mode 2 and more routes with mode 0; both values are passed
        // unchanged to the printing engine.
        if (routeControlsToBePrinted.size() == 1) {
            PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 2, "RouteStatusControl", false, ren.getNoOfCopies(), ABSSettings.getWorkstationSettings());
        } else {
            PrintingEngineManager.getInstance().doPrintConfigured(ren, ren.getReportFileName(), 0, "RouteStatusControl", false, ren.getNoOfCopies(), ABSSettings.getWorkstationSettings());
        }
    }

    /**
     * Prints only in the current-plant view; a server error shows its own message in a dialog
     * instead of going through the exception handler.
     */
    private void printXMLOrderForm(ArrayList<RouteControl> routeControlsForOrderForm, String printerLocation) {
        if (this.parentRouteStatusControlTable.isShowRoutesCreatedForCurrentPlant()) {
            try {
                ProxyAppServer.getInstance().getCustomerMgr().printXMLOrderForm(routeControlsForOrderForm, printerLocation);
            } catch (ServerArchipelException e) {
                JOptionPane.showMessageDialog(this.parentRouteStatusControlTable, e.getMessage(), this.resActionRouteList.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Links the records with status Stop of the printed routes on the server.
     */
    protected void linkStraigthEvenReturnRecords(ArrayList<RouteControl> all) {
        try {
            // Runs for all printed routes in both views; failures are handled with an empty
            // message and do not stop the action.
            ProxyAppServer.getInstance().getDeliveryMgr().updateStraightEvenReturnRecordsForAllRoutes(all);

        } catch (Exception e) {
            ExceptionHandler.handle(e, "");
        }
    }
}
