/*
 * Runs the soil ticket creation for the given route controls on its own thread, so the server call
 * does not block the screen. When it finishes, the count the server returns is shown in a message
 * on the event thread, placed over the route table; a server error is passed to ExceptionHandler
 * and no count is shown.
 */
package obvatia.forms.billing;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obvatia.bl.billing.RouteControl;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/** Creates the soil tickets of the stops of the routes that print them, and tells how many were made. */
public class CreateSoilTicketThread extends Thread {
	private final RouteStatusControlTable table;
	private final ArrayList<RouteControl> routeControls;

	public CreateSoilTicketThread(RouteStatusControlTable table, ArrayList<RouteControl> routeControls) {
		super("CreateSoilTickets");
		this.table = table;
		this.routeControls = routeControls;
	}

	@Override
	public void run() {
		try {
			int created = ProxyAppServer.getInstance().getDeliveryMgr().createSoilTickets(routeControls);
			ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
			// created is the count the server returns; the dialog is built on the event thread,
			// and the table is only used to place it.
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(table, res.getString("msgSoilTicketsCreated") + " " + created,
					res.getString("msgSoilTickets"), JOptionPane.INFORMATION_MESSAGE));
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
	}
}
