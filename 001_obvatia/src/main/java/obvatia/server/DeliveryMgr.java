package obvatia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

@Service
public class DeliveryMgr {
	public List<RouteControl> getAllRouteControlsForCreditInvoiceAutomatic(long plantID, long debtorID, long date,
			boolean houseRouteOnly) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public RouteControl getMainRouteControlForRouteList(long routeControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public Map<Long, Integer> getNumberZeroStopsRoute(List<Long> routeControlIDs) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public Map<RouteControl, Integer> getNumberZeroStopsForCombinedRoute(long mainRouteControlID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void relinkOutStandingDelScansForAllRoutes(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void updateStraightEvenReturnRecordsForAllRoutes(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}
