/*
 * Gives client code static access to the session opened through ServerSessionMgr and to the
 * workstation settings. The workstation is built once from the session.workstation property,
 * loaded from the server when possible, and then kept for the life of the class.
 */
package obvatia.swing;

import java.net.InetAddress;
import java.net.UnknownHostException;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.AppProperties;

/** The client's session state: business unit, language and workstation. */
public final class ABSSettings {
	/**
	 * Cached after the first call; the method that fills it is synchronized, so only one thread
	 * builds it.
	 */
	private static Workstation workstation;

	private ABSSettings() {
	}

	/** Opens the session on the plant's first business unit. */
	public static void openSession(long plantID, long userID) throws ServerArchipelException {
		ServerSessionMgr.openSession(plantID, userID);
	}

	public static BusinessUnit getCurrentBusinessUnit() {
		return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();
	}

	public static Language getCurrentLanguage() {
		// The language follows the current business unit's plant.
		return getCurrentBusinessUnit().getPlant().getLanguage();
	}

	public static synchronized Workstation getWorkstationSettings() {
		if (workstation == null) {
			String id = AppProperties.get("session.workstation");
			// An empty property gives ID -1.
			workstation = new Workstation(id.isEmpty() ? -1 : Long.parseLong(id));
			try {
				// The workstation's stored settings, when it has a WORKSTATION row.
				workstation = (Workstation) ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(workstation.getID(),
						Workstation.class);
			} catch (ServerArchipelException e) {
				// none stored: the defaults
			}
			// If loading failed, the workstation built from the property is kept, and a missing
			// description falls back to the host name, or "localhost" if that cannot be resolved.
			if (workstation.getDescription() == null) {
				try {
					workstation.setDescription(InetAddress.getLocalHost().getHostName());
				} catch (UnknownHostException e) {
					workstation.setDescription("localhost");
				}
			}
		}
		return workstation;
	}
}
