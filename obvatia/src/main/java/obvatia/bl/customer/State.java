/*
 * Persistent state record with code, name and turnover group; code and name can only be set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class State extends PersistentObject {
	private String code;
	private String name;
	/**
	 * Used for invoice lines when the county gives no group above 0; 0 or less here leaves the
	 * lines unchanged.
	 */
	private long turnoverGroupID;

	public State() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTurnoverGroupID() {
		return turnoverGroupID;
	}

	public void setTurnoverGroupID(long turnoverGroupID) {
		this.turnoverGroupID = turnoverGroupID;
	}
}
