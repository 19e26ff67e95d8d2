package obvatia.bl.session;

import obvatia.bl.Main;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/** The session of this server process, opened by each start on a plant's business unit. */
public final class ServerSessionMgr {
	private static volatile Session currentSession;

	private ServerSessionMgr() {
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	/** Opens the session on the plant's first business unit. */
	public static Session openSession(long plantID, long userID) throws ServerArchipelException {
		IPDBusinessUnit pdBusinessUnit = Main.getBean(IPDBusinessUnit.class);
		BusinessUnit bu = pdBusinessUnit.getFirstBusinessUnitOfPlant(plantID);
		if (bu == null) {
			throw new ServerArchipelException("Plant " + plantID + " has no business unit");
		}
		pdBusinessUnit.loadInfo(bu);
		currentSession = new Session(bu, userID);
		return currentSession;
	}

	public static void closeSession() {
		currentSession = null;
	}
}
