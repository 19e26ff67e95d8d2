package obvatia.server;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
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
		throw new UnsupportedOperationException("not yet");
	}

	public void updateRouteControlRouteListPrinted(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<Stop> cancelBringStopNoDelivery(ArrayList<RouteControl> routeControls, String wrgStop, String wrgForCustomer,
			String wrgMessageDeliverStop, int actionForBringStops) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void cancelOrDeleteStop(ArrayList<Stop> stops, boolean cancel) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
