/*
 * Persistent stop record that only refers to the route it belongs to.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RouteStop extends PersistentObject {
	private Route route;

	public RouteStop(long id) {
		super(id);
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}
}
