/*
 * A server session holding the business unit it works on, the user id and an object id unique
 * within this process.
 */
package obvatia.bl.session;

import java.io.Serializable;

import obvatia.bl.plant.BusinessUnit;

public class Session implements Serializable {
	private static long lastObjectID;
	private final long objectID;
	private final long userID;
	private BusinessUnit businessUnit;

	public Session(BusinessUnit businessUnit, long userID) {
		synchronized (Session.class) {
			// Ids follow the clock but always rise, so two sessions made in millisecond 1000 get
			// 1000 and 1001; the lock on Session.class stops concurrent constructors from drawing
			// the same id.
			objectID = Math.max(System.currentTimeMillis(), lastObjectID + 1);
			lastObjectID = objectID;
		}
		this.businessUnit = businessUnit;
		this.userID = userID;
	}

	public BusinessUnit getCurrentBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public long getCurrentPlantID() {
		return businessUnit.getPlant().getID();
	}

	public long getUserID() {
		return userID;
	}

	public long getObjectID() {
		return objectID;
	}
}
