/*
 * Modal Swing dialog that asks how an invoice credit is to be handled and returns the answer as a
 * CreditFlowDTO: whether to assign it to a route (with house-route-only, a date and a route),
 * whether to settle at once, whether to apply the credit or open a cash application, and the
 * credit and internal remarks. The static getInvoiceComment builds the dialog, and the constructor
 * only returns once the user hides it, so the method can then read creditFlowDTO and dispose the
 * dialog. The checkboxes form a chain: assign-to-route drives house-route and the date, the date
 * drives the route list, the route drives settle, and settle drives apply. Each setting pair read
 * from the server gives an integer, where 1 preselects the checkbox, and an isSettingUsedAsDefault
 * flag that decides whether the user may change that checkbox.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.invgen.CreditFlowDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.MainFrame;
import obvatia.forms.delivery.RouteComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.JABSTextArea;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSaveAndExitButton;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Dialog in which comment to invoice is inserted
 */
public class CreditInvoiceAutomaticDialog extends JDialog {

    /**
     * Marked transient so the bundle is left out if the dialog is serialized. Every label, title
     * and message text comes from it.
     */
    transient ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

    private JABSTextArea txtComment;
    private JABSTextArea txtInternalComment;

    /**
     * Kept apart from the text areas so that Cancel can return the comments as they were passed
     * in, not as edited.
     */
    private String initialInvoiceComment;
    private String initialInternalComment;

    private JABSCheckBox cbAssignToRoute;
    private JABSCheckBox cbHouseRouteOnly;
    private JABSCheckBox cbImmediatelySettle;
    private JABSCheckBox cbApplyCreditOrCashApplication;

    private JABSDateField dfDate;
    private RouteComboBox cmbRoute;

    /**
     * Each setting pair is filled once by getSystemSettingsAndModules, before any component
     * exists. If reading fails, a pair keeps 0/false, which leaves its checkbox disabled and
     * unselected.
     */
    private int ssCREDITFLOWCASHAPPLY;
    private boolean isDefaultSsCREDITFLOWCASHAPPLY;

    private int ssCREDITFLOWHOUSEROUTE;
    private boolean isDefaultSsCREDITFLOWHOUSEROUTE;

    private int ssCREDITFLOWSETTLE;
    private boolean isDefaultSsCREDITFLOWSETTLE;

    /**
     * Stays null until OK or Cancel/Escape builds it. Closing the window with the title-bar cross
     * leaves it null.
     */
    private CreditFlowDTO creditFlowDTO;
    private InvoiceHeader originalInvoiceHeader;

    private JLabel lblDate;
    private JLabel lblRoute;
    private JLabel lblInvoiceRemark;
    private JABSFaddingLabel titleCreditRemark;
    private JABSFaddingLabel titleFaddingLabelInternalRemark;

    private JPanel headerPanel;
    private JPanel mainPanel;

    private JABSSaveAndExitButton btnOk;
    private JABSCancelButton btnCancel;

    /**
     * isOpenCashApplication picks the label of the last checkbox and is copied into the result.
     * isNegativeManualInvoiceFlow makes the dialog take its date, and where possible its route,
     * from the original invoice.
     */
    private boolean isOpenCashApplication;
    private boolean isNegativeManualInvoiceFlow;

    /**
     * The order of calls matters. Settings are read first because setComponentScreenDefaults uses
     * them, and jbInit creates the components that defaults are applied to. pack runs before
     * centerDialog so the packed size is used, and setModal(true) followed by setVisible(true)
     * blocks until OK, Cancel or the window cross calls setVisible(false).
     */
    private CreditInvoiceAutomaticDialog(Frame frame, String initialComment, String internalComment, boolean consolidatedInvoice, InvoiceHeader originalInvoiceHeader,
                                         boolean isOpenCashApplication, boolean isNegativeManualInvoiceFlow) {
        super(frame);
        setTitle(res.getString("titleCredit"));
        this.initialInvoiceComment = initialComment;
        this.initialInternalComment = internalComment;
        this.originalInvoiceHeader = originalInvoiceHeader;
        this.isOpenCashApplication = isOpenCashApplication;
        this.isNegativeManualInvoiceFlow = isNegativeManualInvoiceFlow;

        getSystemSettingsAndModules();
        try {
            jbInit(consolidatedInvoice);
            setComponentScreenDefaults();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        pack();
        centerDialog();
        setModal(true);
        setVisible(true);

    }

    /**
     * Sets the starting state of every field, in the order of the chain. CREDITFLOWROUTEASSIGN is
     * read only here. For example, a value of 1 with isDefault false leaves assign-to-route
     * selected but disabled, so the user cannot turn it off.
     */
    private void setComponentScreenDefaults() {
        int ssCREDITFLOWROUTEASSIGN = ProxyAppServer.getInstance().getIntegerSettingValue("CREDITFLOWROUTEASSIGN");
        boolean isDefaultSsCREDITFLOWROUTEASSIGN = ProxyAppServer.getInstance().isSettingUsedAsDefault("CREDITFLOWROUTEASSIGN");

        // The && chain stops before getRoute() is called on a null RouteControl. The checks below
        // rely on this flag for the same guarantee.
        boolean hasRouteAndIsNegativeManualInvoiceFlow = this.isNegativeManualInvoiceFlow && this.originalInvoiceHeader.getRouteControl() != null && this.originalInvoiceHeader.getRouteControl().getRoute() != null;

        cbAssignToRoute.setEnabled(isDefaultSsCREDITFLOWROUTEASSIGN);
        cbAssignToRoute.setSelected((ssCREDITFLOWROUTEASSIGN == 1) || hasRouteAndIsNegativeManualInvoiceFlow);

        // House-route is editable only while assigning to a route and when its setting is default.
        // It is preselected by setting value 1, or by a spare route on the original invoice in the
        // negative manual flow.
        cbHouseRouteOnly.setEnabled(cbAssignToRoute.isSelected() && isDefaultSsCREDITFLOWHOUSEROUTE);
        cbHouseRouteOnly.setSelected((ssCREDITFLOWHOUSEROUTE == 1) || (hasRouteAndIsNegativeManualInvoiceFlow && originalInvoiceHeader.getRouteControl().getRoute().isSpareRoute()));
        dfDate.setEnabled(cbAssignToRoute.isSelected());
        // The date is mandatory exactly when it is enabled.
        dfDate.setNotNull(dfDate.isEnabled());
        if (cbAssignToRoute.isSelected()) {
            // In the negative manual flow with a route, the original invoice date is used instead
            // of asking the server for the next available date.
            if (hasRouteAndIsNegativeManualInvoiceFlow) {
                dfDate.setDate(originalInvoiceHeader.getInvoiceDate());
            } else {
                refreshDfDate();
            }
        } else {
            dfDate.clearField();
        }

        // With an original route, the combo holds only that route control and selects it.
        // Otherwise the list is loaded from the server for the chosen date.
        if (hasRouteAndIsNegativeManualInvoiceFlow) {
            cmbRoute.refreshForUseWithRouteControlObjects(new ArrayList<>(Arrays.asList(this.originalInvoiceHeader.getRouteControl())));
            cmbRoute.setSelectedItem(this.originalInvoiceHeader.getRouteControl());
        } else {
            refreshCmbRoute();
        }

        // These lines run after refreshCmbRoute, so their result replaces the settle state it set.
        // Settle is enabled only when its setting is default and both assign and house-route are
        // selected. It is selected when enabled, or when a non-default setting has value 1.
        cbImmediatelySettle.setEnabled(isDefaultSsCREDITFLOWSETTLE && cbAssignToRoute.isSelected() && cbHouseRouteOnly.isSelected());
        cbImmediatelySettle.setSelected(cbImmediatelySettle.isEnabled() || (!isDefaultSsCREDITFLOWSETTLE && (ssCREDITFLOWSETTLE == 1)));

        enableDisableImmediatelyApply();
    }

    /**
     * Asks the server for the debtor's next creditable date. The answer depends on the house-route
     * checkbox, so it must be called again whenever that checkbox changes.
     */
    private void refreshDfDate() {
        dfDate.setDate(getNextAvailableDateToBeCredited(originalInvoiceHeader.getDebtor().getID(), cbHouseRouteOnly.isSelected()));
    }

    /**
     * The server reports the date as a long for the current business unit's plant. The long is
     * turned into a java.sql.Date through ABSDateUtils.
     */
    private Date getNextAvailableDateToBeCredited(long customerId, boolean houseRoute) {
        long nextAvailableDate = 0;
        try {
            nextAvailableDate = ProxyAppServer.getInstance().getBillingMgr().getNextAvailableDateToBeCredited(ABSSettings.getCurrentBusinessUnit().getPlant().getID(),
                    customerId, houseRoute);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }
        // If the server call fails, 0 gives no date.
        return ABSDateUtils.fromLongToDate(nextAvailableDate);
    }

    /**
     * The combo is enabled only while a date is filled. Its routes come from the server for the
     * plant, the debtor, the date as a long and the house-route flag, and the first route is
     * preselected. An empty list leaves nothing selected. The method always ends by recomputing
     * settle and, through it, apply.
     */
    private void refreshCmbRoute() {
        cmbRoute.setEnabled(dfDate.isFilled());
        if (dfDate.isFilled()) {
            try {
                List<RouteControl> routeControls = ProxyAppServer.getInstance().getDeliveryMgr().getAllRouteControlsForCreditInvoiceAutomatic(
                        ABSSettings.getCurrentBusinessUnit().getPlant().getID(), originalInvoiceHeader.getDebtor().getID(),
                        ABSDateUtils.fromDateToLong(dfDate.getSQLDate()), cbHouseRouteOnly.isSelected());

                if (!routeControls.isEmpty()) {
                    cmbRoute.refreshForUseWithRouteControlObjects(routeControls);
                    cmbRoute.setSelectedItem(routeControls.get(0));
                }

                cmbRoute.refreshForUseWithRouteControlObjects(routeControls);
                if (!routeControls.isEmpty()) {
                    cmbRoute.setSelectedItem(routeControls.get(0));
                }
            } catch (ServerArchipelException e) {
                // On failure the combo is emptied, so no route is left selected. validateFields
                // then blocks OK while assign-to-route is selected.
                cmbRoute.removeAllItems();
                ExceptionHandler.handle(e);
            }
        } else {
            cmbRoute.clearField();
        }
        enableDisableImmediatelySettle();
    }

    /**
     * Settle may be enabled only when the selected route is a spare route and the date is today or
     * later, and only when its setting is default. Its selection still requires a spare route. For
     * example, with isDefault false, value 1 and a spare route, the checkbox is disabled but
     * selected; with a route that is not spare, it is cleared.
     */
    private void enableDisableImmediatelySettle() {
        final boolean enable = cmbRoute.getSelectedItem() != null && ((RouteControl) cmbRoute.getSelectedItem()).getRoute().isSpareRoute() && dfDate.isFilled() &&
                ABSDateUtils.compareSQLDates(dfDate.getSQLDate(), new Date(System.currentTimeMillis())) >= 0;
        cbImmediatelySettle.setEnabled(isDefaultSsCREDITFLOWSETTLE && enable);
        cbImmediatelySettle.setSelected(cmbRoute.isFilled() && ((RouteControl) cmbRoute.getSelectedItem()).getRoute().isSpareRoute() &&
                (cbImmediatelySettle.isEnabled() || (!isDefaultSsCREDITFLOWSETTLE && (ssCREDITFLOWSETTLE == 1))));

        enableDisableImmediatelyApply();
    }

    /**
     * Because && binds tighter than ||, apply is selected when settle is selected and either apply
     * is enabled, or the setting is non-default with value 1. With settle cleared, apply is always
     * cleared and disabled.
     */
    private void enableDisableImmediatelyApply() {
        cbApplyCreditOrCashApplication.setEnabled(cbImmediatelySettle.isSelected() && isDefaultSsCREDITFLOWCASHAPPLY);
        cbApplyCreditOrCashApplication.setSelected(cbImmediatelySettle.isSelected() && (cbApplyCreditOrCashApplication.isEnabled() ||
                (ssCREDITFLOWCASHAPPLY == 1) && !isDefaultSsCREDITFLOWCASHAPPLY));
    }

    /**
     * Any exception is only logged. Fields read before the failure keep their values, and later
     * ones stay 0/false.
     */
    private void getSystemSettingsAndModules() {
        try {
            ssCREDITFLOWHOUSEROUTE = ProxyAppServer.getInstance().getIntegerSettingValue("CREDITFLOWHOUSEROUTE");
            isDefaultSsCREDITFLOWHOUSEROUTE = ProxyAppServer.getInstance().isSettingUsedAsDefault("CREDITFLOWHOUSEROUTE");

            ssCREDITFLOWSETTLE = ProxyAppServer.getInstance().getIntegerSettingValue("CREDITFLOWSETTLE");
            isDefaultSsCREDITFLOWSETTLE = ProxyAppServer.getInstance().isSettingUsedAsDefault("CREDITFLOWSETTLE");

            ssCREDITFLOWCASHAPPLY = ProxyAppServer.getInstance().getIntegerSettingValue("CREDITFLOWCASHAPPLY");
            isDefaultSsCREDITFLOWCASHAPPLY = ProxyAppServer.getInstance().isSettingUsedAsDefault("CREDITFLOWCASHAPPLY");
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }
    }

    /**
     * shows dialog with given comment
     * if OK is pressed, returns the entered credit settings and comments
     * if ESC or Cancel is pressed, returns the initial comments marked as cancelled
     * if the window is closed otherwise, returns null
     *
     * @return credit flow data entered in the dialog.
     */
    public static CreditFlowDTO getInvoiceComment(Frame frame, String initialComment, String internalComment, boolean consolidatedInvoice,
                                                  InvoiceHeader originalInvoiceHeader, boolean isOpenCashApplication, boolean isNegativeManualInvoiceFlow) {
        // This call returns only after the modal dialog is hidden. The result is read before
        // dispose, and it is null when the window was closed with its cross.
        CreditInvoiceAutomaticDialog dlg = new CreditInvoiceAutomaticDialog(frame, initialComment, internalComment, consolidatedInvoice, originalInvoiceHeader,
                isOpenCashApplication, isNegativeManualInvoiceFlow);
        CreditFlowDTO response = dlg.getCreditFlowDTO();
        dlg.dispose();
        return response;
    }

    /**
     * Component initialization.
     */
    private void jbInit(boolean consolidatedInvoice) {
        // Must run first, because it creates every component placed below.
        initialize(consolidatedInvoice);
        
        // index is increased only after a row's last component, so each label and its field get
        // the same index value.
        int index = 1;
        ABSGridBagPanel panel = new ABSGridBagPanel();

        panel.addFilledComponent(cbAssignToRoute, index++, 1);
        panel.addFilledComponent(cbHouseRouteOnly, index++, 3);

        panel.addFilledComponent(lblDate, index, 2);
        panel.addFilledComponent(dfDate, index++, 3);

        panel.addFilledComponent(lblRoute, index, 2);
        panel.addFilledComponent(cmbRoute, index++, 3);

        panel.addFilledComponent(cbImmediatelySettle, index++, 1);
        panel.addFilledComponent(cbApplyCreditOrCashApplication, index++, 1);

        panel.addFilledComponent(titleCreditRemark, index++, 1, 3, 1, 2);
        panel.addFilledComponent(lblInvoiceRemark, index++, 1, 3, 1, 2);
        panel.addFilledComponent(txtComment, index++, 1, 3, 1, 2);
        panel.addFilledComponent(titleFaddingLabelInternalRemark, index++, 1, 3, 1, 2);
        panel.addFilledComponent(txtInternalComment, index, 1, 3, 1, 2);

        mainPanel.add(panel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Releasing Escape while the dialog itself has focus cancels the same way as the Cancel
        // button.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                e.consume();
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    CreditInvoiceAutomaticDialog.this.actionClose();
                }
            }
        });
    }

    /**
     * Creates and wires all components. addOkCancelButtons must run before the buttons are added
     * to the toolbar list further down.
     */
    private void initialize(boolean consolidatedInvoice) {
        List<JABSButton> listToolBar = new ArrayList<>();

        headerPanel = new JPanel(new BorderLayout());
        mainPanel = new JPanel(new BorderLayout());

        JABSFaddingLabel titleFaddingLabel = new JABSFaddingLabel();
        titleFaddingLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
        titleFaddingLabel.setText(res.getString("titleCredit"));

        addOkCancelButtons();

        cbAssignToRoute = new JABSCheckBox(res.getString("cbAssignToRoute"));
        cbAssignToRoute.setName("cbAssignToRoute");
        cbAssignToRoute.addActionListener(ev -> actionAssignToRouteChanged());

        cbHouseRouteOnly = new JABSCheckBox(res.getString("cbHouseRouteOnly"));
        cbHouseRouteOnly.setName("cbHouseRouteOnly");
        cbHouseRouteOnly.addActionListener(ev -> actionHouseRouteChanged());

        lblDate = new JLabel();
        lblDate.setText(res.getString("lblDate"));
        dfDate = new JABSDateField();
        dfDate.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        dfDate.setName("dfDate");
        dfDate.addDateChangeListener(ev -> actionDateChanged());
        dfDate.focusLost(null);
        lblDate.setLabelFor(dfDate);

        lblRoute = new JLabel();
        lblRoute.setText(res.getString("lblRoute"));
        cmbRoute = RouteComboBox.createComboBox();
        cmbRoute.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
        cmbRoute.addActionListener(ev -> actionCmbRouteChanged());
        cmbRoute.setName("cmbRoute");
        lblRoute.setLabelFor(cmbRoute);

        cbImmediatelySettle = new JABSCheckBox(res.getString("cbImmediatelySettle"));
        cbImmediatelySettle.addActionListener(ev -> actionImmediatelySettleChanged());
        cbImmediatelySettle.setName("cbImmediatelySettle");

        // The same checkbox stands for either applying the credit or opening a cash application,
        // depending on the flag given at construction.
        String lblApplyCreditOrCashApplication = res.getString(isOpenCashApplication
                ? "lblOpenCashApplication" : "lblImmediatelyApplyCredit");
        cbApplyCreditOrCashApplication = new JABSCheckBox(lblApplyCreditOrCashApplication);
        cbApplyCreditOrCashApplication.setName("cbApplyCreditOrCashApplication");

        titleCreditRemark = new JABSFaddingLabel();
        titleCreditRemark.setFont(UIManager.getFont("ABSTitleLabel.font"));
        titleCreditRemark.setText(res.getString("titleCreditRemark"));
        lblInvoiceRemark = new JLabel();
        lblInvoiceRemark.setText(res.getString("lblInvoiceRemark"));
        txtComment = new JABSTextArea();
        txtComment.setPreferredSize(new Dimension(500, 150));
        // A consolidated invoice allows 297 characters, any other invoice 300. actionClose trims
        // the initial comment to this same limit.
        txtComment.setNoOfChars(consolidatedInvoice ? 297 : 300);
        txtComment.setText(initialInvoiceComment);
        txtComment.setName("txtComment");

        titleFaddingLabelInternalRemark = new JABSFaddingLabel();
        titleFaddingLabelInternalRemark.setFont(UIManager.getFont("ABSTitleLabel.font"));
        titleFaddingLabelInternalRemark.setText(res.getString("lblEdit") + " " + res.getString("titleInternalRemark"));
        txtInternalComment = new JABSTextArea();
        txtInternalComment.setPreferredSize(new Dimension(500, 150));
        txtInternalComment.setName("txtInternalComment");
        txtInternalComment.setNoOfChars(300);
        txtInternalComment.setText(initialInternalComment);

        listToolBar.add(btnOk);
        listToolBar.add(btnCancel);

        JABSScrollableToolBar toolBar = new JABSScrollableToolBar(listToolBar);
        headerPanel.add(titleFaddingLabel, BorderLayout.NORTH);
        headerPanel.add(toolBar, BorderLayout.CENTER);
    }

    private void actionCmbRouteChanged() {
        enableDisableImmediatelySettle();
    }

    private void actionImmediatelySettleChanged() {
        enableDisableImmediatelyApply();
    }

    /**
     * Saving is bound to the release of F10 on the OK button, for the whole focused window. The
     * press of F10 is mapped on the root pane to an action that does nothing.
     */
    private void addOkCancelButtons() {
        btnOk = new JABSSaveAndExitButton(true);

        btnOk.addActionListener(e -> actionOk());
        Action saveAction = new AbstractAction("save") {
            public void actionPerformed(ActionEvent e) {
                actionOk();
            }
        };

        Action emptyAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // do nothing
            }
        };

        final KeyStroke f10 = KeyStroke.getKeyStroke("F10");
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f10, "F10");
        getRootPane().getActionMap().put("F10", emptyAction);

        btnOk.setTABTraverseable(false);
        btnOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0, true), "save");
        btnOk.getActionMap().put(saveAction.getValue(Action.NAME), saveAction);

        btnCancel = new JABSCancelButton(true);
        Action cancelAction = new AbstractAction("cancel") {
            public void actionPerformed(ActionEvent e) {
                actionClose();
            }
        };

        btnCancel.setTABTraverseable(false);
        btnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancel");
        btnCancel.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
        btnCancel.addActionListener(e -> actionClose());
    }

    /**
     * Repeats the start-up logic whenever assign-to-route is toggled. Here the negative manual
     * flow alone, with no route check, takes the original invoice date. Route and date become
     * mandatory only while assigning, and refreshCmbRoute then clears or reloads routes and
     * recomputes settle and apply.
     */
    private void actionAssignToRouteChanged() {
        boolean isAssignToRoute = cbAssignToRoute.isSelected();
        cbHouseRouteOnly.setEnabled(isAssignToRoute && isDefaultSsCREDITFLOWHOUSEROUTE);
        dfDate.setEnabled(isAssignToRoute);
        if (isAssignToRoute) {
            if (isNegativeManualInvoiceFlow) {
                dfDate.setDate(originalInvoiceHeader.getInvoiceDate());
            } else {
                refreshDfDate();
            }
        } else {
            dfDate.clearField();
        }
        cmbRoute.setNotNull(isAssignToRoute);
        dfDate.setNotNull(isAssignToRoute);
        refreshCmbRoute();
    }

    /**
     * The next available date and the route list both depend on the house-route flag, so both are
     * refreshed, with the date first because the route query reads it.
     */
    private void actionHouseRouteChanged() {
        refreshDfDate();
        refreshCmbRoute();
    }

    /**
     * A date of today or later reloads routes and enables OK. A past date shows a warning, empties
     * the route list and disables OK until a valid date is entered.
     */
    private void actionDateChanged() {
        if (ABSDateUtils.compareSQLDates(dfDate.getSQLDate(), new Date(System.currentTimeMillis())) >= 0) {
            refreshCmbRoute();
            btnOk.setEnabled(true);
        } else {
            JOptionPane.showMessageDialog(this, res.getString("msgPastDate"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
            cmbRoute.removeAllItems();
            btnOk.setEnabled(false);
        }
    }

    /**
     * event for OK button.
     */
    public void actionOk() {
        // When validation fails nothing happens and the dialog stays open. On success the DTO is
        // filled with cancelAction false, and hiding the dialog lets the blocked constructor
        // return.
        if (validateFields()) {
            creditFlowDTO = new CreditFlowDTO();

            creditFlowDTO.setAssignToRoute(cbAssignToRoute.isSelected());
            creditFlowDTO.setHouseRouteOnly(cbHouseRouteOnly.isSelected());
            creditFlowDTO.setRouteControl((RouteControl) cmbRoute.getSelectedItem());
            creditFlowDTO.setSettleNow(cbImmediatelySettle.isSelected());
            creditFlowDTO.setOpenCashApplication(isOpenCashApplication);
            creditFlowDTO.setApplyOrOpenCashApplicationSelected(cbApplyCreditOrCashApplication.isSelected());

            creditFlowDTO.setCreditRemark(txtComment.getText());
            creditFlowDTO.setInternalRemark(txtInternalComment.getText());
            creditFlowDTO.setOriginalInvoiceHeader(originalInvoiceHeader);
            creditFlowDTO.setNegativeManualInvoiceFlow(isNegativeManualInvoiceFlow);
            // Set to true when the original invoice carries a route control that has a route.
            creditFlowDTO.setRouteBasedManualInvoice(originalInvoiceHeader.getRouteControl() != null && originalInvoiceHeader.getRouteControl().getRoute() != null);
            creditFlowDTO.setCancelAction(false);

            setVisible(false);
        }
    }

    /**
     * Passes at once when assign-to-route is cleared. Otherwise it needs a selected route and a
     * filled date that is not before today; for example, a date of yesterday returns false.
     */
    private boolean validateFields() {
        return !cbAssignToRoute.isSelected() || (cbAssignToRoute.isSelected() && cmbRoute.getSelectedItem() != null && dfDate.isFilled() &&
                ABSDateUtils.compareSQLDates(dfDate.getSQLDate(), new Date(System.currentTimeMillis())) >= 0);
    }

    /**
     * Event for ESC and Cancel button.
     */
    public void actionClose() {
        // Returns the initial comments, not the edited text, each cut to its area's character
        // limit. For example, a 310-character initial comment on a consolidated invoice keeps its
        // first 297 characters. Apply is false and cancel is true; the route fields are not set.
        creditFlowDTO = new CreditFlowDTO();

        creditFlowDTO.setCreditRemark(initialInvoiceComment.substring(0, Math.min(initialInvoiceComment.length(), txtComment.getNoOfChars())));
        creditFlowDTO.setInternalRemark(initialInternalComment.substring(0, Math.min(initialInternalComment.length(), txtInternalComment.getNoOfChars())));
        creditFlowDTO.setOriginalInvoiceHeader(originalInvoiceHeader);
        creditFlowDTO.setApplyOrOpenCashApplicationSelected(false);
        creditFlowDTO.setCancelAction(true);

        setVisible(false);
    }

    /**
     * Override default implementation, to close dialog
     * when top-right corner cross will be clicked.
     */
    protected void processWindowEvent(WindowEvent e) {
        // Hides the dialog without building a DTO, so getInvoiceComment returns null unless OK or
        // Cancel ran first.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            setVisible(false);
        super.processWindowEvent(e);
    }

    /**
     * Center dialog over the main frame.
     */
    protected void centerDialog() {
        // The clamped size is only used to compute the position; setSize is never called. For
        // example, a 1200x800 frame at (100,50) and a 600x400 dialog give (400,250). A dialog 1400
        // wide is treated as 1200 wide, which gives x=100.
        Dimension mainFrameSize = MainFrame.getInstance().getSize();
        Point p = MainFrame.getInstance().getLocation();
        Dimension dialogSize = this.getSize();
        if (dialogSize.height > mainFrameSize.height) {
            dialogSize.height = mainFrameSize.height;
        }
        if (dialogSize.width > mainFrameSize.width) {
            dialogSize.width = mainFrameSize.width;
        }
        this.setLocation((int) p.getX() + (mainFrameSize.width - dialogSize.width) / 2, (int) p.getY() + (mainFrameSize.height - dialogSize.height) / 2);
    }

    /**
     * Null until OK or Cancel has run.
     */
    public CreditFlowDTO getCreditFlowDTO() {
        return creditFlowDTO;
    }
}
