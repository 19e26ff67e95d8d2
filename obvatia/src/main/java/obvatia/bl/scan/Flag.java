/*
 * A persistent flag with a code, a description and an int flag type.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class Flag extends PersistentObject {
	private String code;
	private String description;
	private int flagType;

	public Flag() {
	}

	public Flag(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFlagType() {
		return flagType;
	}

	public void setFlagType(int flagType) {
		this.flagType = flagType;
	}

	@Override
	public String toString() {
		// Joins code and description: code "A1" with description "Torn" gives "A1 - Torn", and a
		// null part prints as "null".
		return code + " - " + description;
	}
}
