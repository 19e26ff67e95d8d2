/*
 * Carries a credit flow's choices from one step to the next. These cover route assignment and its
 * route control, whether to settle now or open cash application, credit and internal remarks, the
 * original invoice header, and flags for manual invoice variants and cancelling. Because the class
 * is Serializable, RouteControl and InvoiceHeader values must be serializable too, or writing an
 * instance fails.
 */
package obvatia.dto.invgen;

import java.io.Serializable;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;

/**
 * Each field starts false or null until its setter runs, since there is no constructor that sets
 * them.
 */
public class CreditFlowDTO implements Serializable {
	private boolean assignToRoute;
	private boolean houseRouteOnly;
	private RouteControl routeControl;
	private boolean settleNow;
	private boolean openCashApplication;
	private boolean applyOrOpenCashApplicationSelected;
	private String creditRemark;
	private String internalRemark;
	private InvoiceHeader originalInvoiceHeader;
	private boolean negativeManualInvoiceFlow;
	private boolean routeBasedManualInvoice;
	private boolean cancelAction;

	public void setAssignToRoute(boolean assignToRoute) {
		this.assignToRoute = assignToRoute;
	}

	public void setHouseRouteOnly(boolean houseRouteOnly) {
		this.houseRouteOnly = houseRouteOnly;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public void setSettleNow(boolean settleNow) {
		this.settleNow = settleNow;
	}

	public void setOpenCashApplication(boolean openCashApplication) {
		this.openCashApplication = openCashApplication;
	}

	public void setApplyOrOpenCashApplicationSelected(boolean applyOrOpenCashApplicationSelected) {
		this.applyOrOpenCashApplicationSelected = applyOrOpenCashApplicationSelected;
	}

	public void setCreditRemark(String creditRemark) {
		this.creditRemark = creditRemark;
	}

	public void setInternalRemark(String internalRemark) {
		this.internalRemark = internalRemark;
	}

	public void setOriginalInvoiceHeader(InvoiceHeader originalInvoiceHeader) {
		this.originalInvoiceHeader = originalInvoiceHeader;
	}

	public void setNegativeManualInvoiceFlow(boolean negativeManualInvoiceFlow) {
		this.negativeManualInvoiceFlow = negativeManualInvoiceFlow;
	}

	public void setRouteBasedManualInvoice(boolean routeBasedManualInvoice) {
		this.routeBasedManualInvoice = routeBasedManualInvoice;
	}

	public void setCancelAction(boolean cancelAction) {
		this.cancelAction = cancelAction;
	}

	public boolean isAssignToRoute() {
		return assignToRoute;
	}

	public boolean isHouseRouteOnly() {
		return houseRouteOnly;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public boolean isSettleNow() {
		return settleNow;
	}

	public boolean isOpenCashApplication() {
		return openCashApplication;
	}

	public boolean isApplyOrOpenCashApplicationSelected() {
		return applyOrOpenCashApplicationSelected;
	}

	public String getCreditRemark() {
		return creditRemark;
	}

	public String getInternalRemark() {
		return internalRemark;
	}

	public boolean isCancelAction() {
		return cancelAction;
	}
}
