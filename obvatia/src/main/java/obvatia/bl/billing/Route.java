/*
 * Persistent route record holding its number, a spare-route flag and two print settings; its text
 * form is just the route number.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Route extends PersistentObject {
	private long routeNumber;
	private boolean spareRoute;
	private boolean printSoilTicket;
	/**
	 * Kept as an int rather than a flag; this class gives no meaning to its values.
	 */
	private int printOrderForm;

	public Route(long id) {
		super(id);
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public boolean isSpareRoute() {
		return spareRoute;
	}

	public void setSpareRoute(boolean spareRoute) {
		this.spareRoute = spareRoute;
	}

	public boolean isPrintSoilTicket() {
		return printSoilTicket;
	}

	public void setPrintSoilTicket(boolean printSoilTicket) {
		this.printSoilTicket = printSoilTicket;
	}

	public int getPrintOrderForm() {
		return printOrderForm;
	}

	public void setPrintOrderForm(int printOrderForm) {
		this.printOrderForm = printOrderForm;
	}

	@Override
	public String toString() {
		// Prints the bare number, e.g. route number 12 shows as "12", which RouteControl.toString
		// builds on.
		return String.valueOf(routeNumber);
	}
}
