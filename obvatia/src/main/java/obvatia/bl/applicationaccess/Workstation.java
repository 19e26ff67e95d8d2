/*
 * A workstation with a description and a print order form setting held as an int, persisted
 * through PersistentObject; both start unset, as null and 0.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class Workstation extends PersistentObject {
	private int printOrderForm;
	private String description;

	public Workstation() {
	}

	public Workstation(long id) {
		super(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPrintOrderForm() {
		return printOrderForm;
	}

	public void setPrintOrderForm(int printOrderForm) {
		this.printOrderForm = printOrderForm;
	}
}
