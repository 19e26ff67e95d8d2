/*
 * Serializable pair of a route stop id and a route control id; only the stop id has a getter.
 */
package obvatia.bl.billing;

import java.io.Serializable;

public class StopVO implements Serializable {
	private long routeStopID;
	private long routeControlID;

	public StopVO(long routeStopID, long routeControlID) {
		this.routeStopID = routeStopID;
		this.routeControlID = routeControlID;
	}

	public long getRouteStopID() {
		return routeStopID;
	}
}
