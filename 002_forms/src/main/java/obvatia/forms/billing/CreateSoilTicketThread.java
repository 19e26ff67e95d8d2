package obvatia.forms.billing;

import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;

public class CreateSoilTicketThread extends Thread {
	public CreateSoilTicketThread(RouteStatusControlTable table, ArrayList<RouteControl> routeControls) {
		throw new UnsupportedOperationException("not yet");
	}
}
