package obvatia.webservice.interaction;

import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.AppProperties;

/** The web service's login on the server: a session on the first business unit of the configured plant. */
public class ProxyAppServerHelper {
	private static ProxyAppServerHelper instance;
	private final int workStationNumber;
	private final boolean encodedXML;

	private ProxyAppServerHelper() throws ServerArchipelException {
		ServerSessionMgr.openSession(Long.parseLong(AppProperties.get("session.plant")),
				Long.parseLong(AppProperties.get("session.user")));
		workStationNumber = Integer.parseInt(AppProperties.get("session.workstation"));
		encodedXML = Boolean.parseBoolean(AppProperties.get("webservice.encodexml"));
	}

	public static synchronized ProxyAppServerHelper getInstance() throws ServerArchipelException {
		if (instance == null) {
			instance = new ProxyAppServerHelper();
		}
		return instance;
	}

	/** Closes the session; the next getInstance logs in again. With stopServer the local server stops too. */
	public void logout(boolean stopServer) {
		synchronized (ProxyAppServerHelper.class) {
			instance = null;
		}
		ServerSessionMgr.closeSession();
		if (stopServer) {
			Main.stop();
		}
	}

	public int getWorkStationNumber() {
		return workStationNumber;
	}

	public boolean getEncodedXML() {
		return encodedXML;
	}
}
