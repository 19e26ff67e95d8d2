/*
 * A persistent plant holding a code, a name, phone and fax numbers, the language it uses and an
 * Address kept as one object. Business units point to a plant, and a session finds its plant id
 * through its business unit. Every field starts null and changes only through its setter.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {
	private Address address;
	private String phoneNo;
	private String faxNo;
	private String code;
	private String name;
	private Language language;

	public Plant() {
	}

	public Plant(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}
}
