package obvatia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import obvatia.bl.Main;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDRouteList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

@Service
public class BillingMgr {
	public long getNextAvailableDateToBeCredited(long plantID, long customerID, boolean houseRoute) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public InvoiceHeader getStatementInfoForExport(long statementNumber) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<InvoiceHeader> getInvoicesToPrintForStatement(ArrayList<Long> statementNumbers, List<Long> invoiceDates) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void updateColumn(String table, String column, long id, int value, int sqlType) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public long getARAgingDueDate(long invoiceHeaderID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ARTransaction getLastCollectedARTransaction(long customerID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ARTransaction getLastCollectedARTransaction(long customerID, boolean isWMU) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public List<StopVO> getStopsForRCList(SelectionCriteria criteria, List<Long> routeControlIDs) throws ServerArchipelException {
		return Main.getBean(IPDRouteList.class).getStops(criteria, routeControlIDs);
	}

	public void updateRouteControlRouteListPrinted(long routeControlID) throws ServerArchipelException {
		Main.getBean(IPDRouteList.class).updateRouteListPrinted(routeControlID);
	}

	/**
	 * The bring stops of the routes without a delivery: setting 1 cancels them, 2 deletes them, and they are returned,
	 * each with its warning, for the user to decide otherwise.
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList<Stop> cancelBringStopNoDelivery(ArrayList<RouteControl> routeControls, String wrgStop, String wrgForCustomer,
			String wrgMessageDeliverStop, int actionForBringStops) throws ServerArchipelException {
		ArrayList<Stop> stops = new ArrayList<>(Main.getBean(IPDRouteList.class).getBringStopsWithoutDelivery(
				routeControls.stream().map(RouteControl::getID).collect(Collectors.toList()), wrgStop, wrgForCustomer, wrgMessageDeliverStop));
		if (actionForBringStops == 1 || actionForBringStops == 2) {
			cancelOrDeleteStop(stops, actionForBringStops == 1);
			stops.clear();
		}
		return stops;
	}

	public void cancelOrDeleteStop(ArrayList<Stop> stops, boolean cancel) throws ServerArchipelException {
		Main.getBean(IPDRouteList.class).cancelOrDeleteStops(stops.stream().map(Stop::getID).collect(Collectors.toList()), cancel);
	}
}
