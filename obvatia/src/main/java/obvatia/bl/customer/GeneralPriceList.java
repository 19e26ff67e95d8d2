/*
 * Persistent price list built with an id, holding a code and a description; GenericRentPrice
 * refers to one.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class GeneralPriceList extends PersistentObject {
	private String code;
	private String description;

	public GeneralPriceList(long id) {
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
}
