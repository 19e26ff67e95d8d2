/*
 * Billing operations on invoices, statements, route controls and route lists, mostly forwarded to
 * data access objects or to BillingService. Where callers deal in longs, dates are converted
 * between java.sql.Date and epoch milliseconds through ABSDateUtils. The bring-stop cleanup runs
 * under a committing AbsTransactional annotation.
 */
package obvatia.server;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.BillingService;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDRouteList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

@Service
public class BillingMgr {
	private IPDRouteControl pdRouteControl;
	private IPDInvoiceHeader pdInvoiceHeader;
	private BillingService billingService;
	private IPDRouteList pdRouteList;

	/** The next driving date from today of a route control serving the customer (on a spare route when house route only). */
	public long getNextAvailableDateToBeCredited(long plantID, long customerID, boolean houseRoute) throws ServerArchipelException {
		// Today at midnight in the JVM's default time zone, as Date.valueOf(LocalDate) builds it.
		Date today = Date.valueOf(LocalDate.now());
		Date next = pdRouteControl.getNextDrivingDateOfCustomer(plantID, customerID, today, houseRoute);
		// A missing date raises an error instead of returning 0, so callers never receive a date
		// that is not real.
		if (next == null) {
			throw new ServerArchipelException("No " + (houseRoute ? "house route" : "route") + " serves customer " + customerID
					+ " from " + today);
		}
		// Epoch milliseconds of midnight of that day in the default time zone.
		return next.getTime();
	}

	public InvoiceHeader getStatementInfoForExport(long statementNumber) throws ServerArchipelException {
		return pdInvoiceHeader.getStatementInfoForExport(statementNumber);
	}

	public ArrayList<InvoiceHeader> getInvoicesToPrintForStatement(ArrayList<Long> statementNumbers, List<Long> cutOffDates) throws ServerArchipelException {
		return billingService.getInvoicesToPrintForStatement(statementNumbers, cutOffDates);
	}

	public void updateColumn(String table, String column, long id, int value, int sqlType) throws ServerArchipelException {
		pdInvoiceHeader.updateColumn(table, column, id, value, sqlType);
	}

	public long getARAgingDueDate(long invoiceHeaderID) throws ServerArchipelException {
		// A null due date becomes 0 through fromDateToLong.
		return ABSDateUtils.fromDateToLong(billingService.getARAgingDueDate(invoiceHeaderID));
	}

	/** The invoice with its route control and route (null without a route control), its customer as debtor when it has none. */
	public InvoiceHeader getInvoiceHeaderToCredit(long invoiceNumber) throws ServerArchipelException {
		InvoiceHeader ih = pdInvoiceHeader.getInvoiceHeaderByNumber(invoiceNumber);
		// A route control id of 0 or less counts as none, and the placeholder is replaced by null.
		// Otherwise the placeholder is replaced by the full route control loaded with its route.
		ih.setRouteControl(ih.getRouteControl().getID() > 0 ? pdRouteControl.loadWithRoute(ih.getRouteControl().getID()) : null);
		if (ih.getDebtor() == null) {
			// Falls back to the invoice's customer, so callers can read a debtor even for invoices
			// that have none of their own.
			ih.setDebtor(ih.getCustomer());
		}
		return ih;
	}

	public ARTransaction getLastCollectedARTransaction(long customerID) throws ServerArchipelException {
		// Same as the two-argument form with isWMU set to false.
		return getLastCollectedARTransaction(customerID, false);
	}

	public ARTransaction getLastCollectedARTransaction(long customerID, boolean isWMU) throws ServerArchipelException {
		return billingService.getLastCollectedARTransaction(customerID, isWMU);
	}

	public List<StopVO> getStopsForRCList(SelectionCriteria criteria, List<Long> routeControlIDs) throws ServerArchipelException {
		return pdRouteList.getStops(criteria, routeControlIDs);
	}

	public void updateRouteControlRouteListPrinted(long routeControlID) throws ServerArchipelException {
		pdRouteList.updateRouteListPrinted(routeControlID);
	}

	/**
	 * The bring stops of the routes without a delivery: setting 1 cancels them, 2 deletes them, and they are returned,
	 * each with its warning, for the user to decide otherwise.
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList<Stop> cancelBringStopNoDelivery(ArrayList<RouteControl> routeControls, String wrgStop, String wrgForCustomer,
			String wrgMessageDeliverStop, int actionForBringStops) throws ServerArchipelException {
		// Only the route control ids are passed; the three warning texts come back attached to
		// each stop.
		ArrayList<Stop> stops = new ArrayList<>(pdRouteList.getBringStopsWithoutDelivery(
				routeControls.stream().map(RouteControl::getID).collect(Collectors.toList()), wrgStop, wrgForCustomer, wrgMessageDeliverStop));
		// Action 1 cancels the stops and action 2 deletes them; in both cases an empty list is
		// returned, since nothing is left for the user to decide. Any other value leaves the stops
		// untouched and returns them. Example: action 2 with three stops deletes all three and
		// returns an empty list.
		if (actionForBringStops == 1 || actionForBringStops == 2) {
			cancelOrDeleteStop(stops, actionForBringStops == 1);
			stops.clear();
		}
		return stops;
	}

	public void cancelOrDeleteStop(ArrayList<Stop> stops, boolean cancel) throws ServerArchipelException {
		// Stops are passed by id only; cancel true cancels them and false deletes them.
		pdRouteList.cancelOrDeleteStops(stops.stream().map(Stop::getID).collect(Collectors.toList()), cancel);
	}
}
