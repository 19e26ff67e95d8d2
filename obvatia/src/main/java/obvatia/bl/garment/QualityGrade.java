/*
 * A persistent quality grade with a code and a description, which can be set but not read back
 * here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class QualityGrade extends PersistentObject {
	private String code;
	private String description;

	public QualityGrade() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
