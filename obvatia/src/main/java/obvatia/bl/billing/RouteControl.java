/*
 * Persistent record tying a route to a plant and a driving date, with an optimizing status, a
 * route-list-printed flag and the id of a main route control.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class RouteControl extends PersistentObject {
	private Route route;
	private int optimizingStatus;
	private boolean routeListPrinted;
	private Plant plant;
	private Date drivingDate;
	/**
	 * Starts at -1, not 0, so a record never given a main route control reads -1.
	 */
	private long mainRouteControlID = -1;

	public RouteControl(long id) {
		super(id);
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public int getOptimizingStatus() {
		return optimizingStatus;
	}

	public void setOptimizingStatus(int optimizingStatus) {
		this.optimizingStatus = optimizingStatus;
	}

	public boolean isRouteListPrinted() {
		return routeListPrinted;
	}

	public void setRouteListPrinted(boolean routeListPrinted) {
		this.routeListPrinted = routeListPrinted;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(Date drivingDate) {
		this.drivingDate = drivingDate;
	}

	public long getMainRouteControlID() {
		return mainRouteControlID;
	}

	public void setMainRouteControlID(long mainRouteControlID) {
		this.mainRouteControlID = mainRouteControlID;
	}

	@Override
	public String toString() {
		// Route text, a space, then the date; a null route drops the route part, and a null date
		// leaves a trailing space after the route, or empty text when both are null.
		return (route == null ? "" : route + " ") + (drivingDate == null ? "" : drivingDate.toString());
	}
}
