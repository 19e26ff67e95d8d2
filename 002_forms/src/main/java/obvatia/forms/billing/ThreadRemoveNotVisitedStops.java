package obvatia.forms.billing;

import java.util.List;

import obvatia.bl.billing.StopVO;

public class ThreadRemoveNotVisitedStops extends Thread {
	public ThreadRemoveNotVisitedStops(List<StopVO> stops, int deleteNotVisitedStopsSetting) {
		throw new UnsupportedOperationException("not yet");
	}
}
