package obvatia.forms.billing;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JPanel;

import obvatia.bl.billing.RouteControl;

public class RouteStatusControlTable extends JPanel {
	public boolean isShowRoutesCreatedForCurrentPlant() {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<RouteControl> getSelectedRoutes() {
		throw new UnsupportedOperationException("not yet");
	}

	public long getSelectedServicedPlantID() {
		throw new UnsupportedOperationException("not yet");
	}

	public Frame getParentFrame() {
		throw new UnsupportedOperationException("not yet");
	}
}
