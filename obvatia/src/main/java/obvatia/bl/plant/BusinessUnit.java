/*
 * A persistent business unit with a code, a description and the plant it belongs to;
 * Session.getCurrentPlantID reads that plant's id, so the plant must be set.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class BusinessUnit extends PersistentObject {
	private String code;
	private String description;
	private Plant plant;

	public BusinessUnit() {
	}

	public BusinessUnit(long id) {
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

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
