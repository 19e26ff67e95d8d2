/*
 * A persistent rule that ties a flag type number and a description to a Flag; the type can be set
 * but has no getter here.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class AutomaticFlag extends PersistentObject {
	private long flagType;
	private String description;
	private Flag flag;

	public AutomaticFlag() {
	}

	public void setFlagType(long flagType) {
		this.flagType = flagType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}
}
