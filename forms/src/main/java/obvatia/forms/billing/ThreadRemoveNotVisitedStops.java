/*
 * Deletes the given stops through the billing manager on a thread of its own, turning each value
 * object into a Stop by its route stop ID. A setting of 0 does nothing, and any other value
 * deletes every stop in the list.
 */
package obvatia.forms.billing;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopVO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

/** Deletes the not visited stops of the printed routes, as the delete setting (1 to 4) asks. */
public class ThreadRemoveNotVisitedStops extends Thread {
	private final List<StopVO> stops;
	private final int deleteNotVisitedStopsSetting;

	public ThreadRemoveNotVisitedStops(List<StopVO> stops, int deleteNotVisitedStopsSetting) {
		super("RemoveNotVisitedStops");
		this.stops = stops;
		this.deleteNotVisitedStopsSetting = deleteNotVisitedStopsSetting;
	}

	@Override
	public void run() {
		if (deleteNotVisitedStopsSetting == 0) {
			return;
		}
		ArrayList<Stop> toDelete = new ArrayList<>();
		for (StopVO vo : stops) {
			toDelete.add(new Stop(vo.getRouteStopID()));
		}
		try {
			// false picks deletion, the same flag RSCJ3ButtonDialog passes for its delete option,
			// and the list goes to the server in one call.
			ProxyAppServer.getInstance().getBillingMgr().cancelOrDeleteStop(toDelete, false);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
	}
}
