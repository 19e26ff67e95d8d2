package obvatia.bl.session;

import obvatia.bl.plant.BusinessUnit;

/** The session of this server process, opened by each start on a plant's business unit. */
public final class ServerSessionMgr {
	private static volatile Session currentSession;

	private ServerSessionMgr() {
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public static Session openSession(BusinessUnit businessUnit, long userID) {
		currentSession = new Session(businessUnit, userID);
		return currentSession;
	}

	public static void closeSession() {
		currentSession = null;
	}
}
